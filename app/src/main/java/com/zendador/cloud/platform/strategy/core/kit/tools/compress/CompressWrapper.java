package com.zendador.cloud.platform.strategy.core.kit.tools.compress;

import java.io.IOException;

/** Unpacks the update archives (zip) into a folder. */
public final class CompressWrapper {

    private CompressWrapper() {
    }

    public static void extract(String archivePath, String folderPath) throws IOException {
        ZipUtils.unzipFile(archivePath, folderPath);
    }
}
