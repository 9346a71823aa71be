package com.zendador.cloud.platform.strategy.core.helper;

import com.zendador.cloud.platform.strategy.core.BoxClientConfig;

import java.io.File;

/** The app's own directory tree: one folder per inner directory under the app's files directory, made on demand. */
public class FileTreeHelper {

    /** The inner directories. */
    public enum InnerDir {
        DATA, CAR_BOX
    }

    private static final FileTreeHelper INSTANCE = new FileTreeHelper();

    public static FileTreeHelper getInstance() {
        return INSTANCE;
    }

    public File getInnerDir(InnerDir dir) {
        File file = new File(BoxClientConfig.getInstance().getAppContext().getFilesDir(), dir.name().toLowerCase());
        file.mkdirs();
        return file;
    }
}
