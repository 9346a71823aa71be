package com.zendador.cloud.platform.strategy.technician.domain.upgrade;

import android.content.Context;

import com.zendador.cloud.platform.strategy.core.domain.upgrade.DefaultUpdateOptions;
import com.zendador.sdk.update.UpdateType;

import java.io.File;

/** The box firmware: downloaded into its folder, where the newest file is the one to install. */
public class CarBoxFirmwareUpdateOptions extends DefaultUpdateOptions {

    public CarBoxFirmwareUpdateOptions(Context context) {
        super(context, UpdateType.CarBoxFirmware);
    }

    public String getFileDirectory() {
        return getDownloadDirectory().getPath();
    }

    /** The newest file in the firmware folder, or null when there is none. */
    public String obtainLatestFile() {
        File[] files = getDownloadDirectory().listFiles(File::isFile);
        File latest = null;
        for (File file : files == null ? new File[0] : files) {
            if (latest == null || file.lastModified() > latest.lastModified()) {
                latest = file;
            }
        }
        return latest == null ? null : latest.getPath();
    }
}
