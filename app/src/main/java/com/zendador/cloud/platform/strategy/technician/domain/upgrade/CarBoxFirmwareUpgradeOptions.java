package com.zendador.cloud.platform.strategy.technician.domain.upgrade;

import android.content.Context;

import com.zendador.cloud.platform.strategy.core.domain.upgrade.DefaultUpdateOptions;
import com.zendador.cloud.platform.strategy.core.domain.upgrade.UpgradeInfoEntity;
import com.zendador.cloud.platform.strategy.technician.domain.CarBoxInfoSettingsPreferencesFactory;

import java.io.File;

/**
 * Whether a downloaded firmware is newer than the connected box's software version: a record by its version, a
 * file by the version its download name starts with ("3.2.0_...").
 */
public class CarBoxFirmwareUpgradeOptions extends CarBoxFirmwareUpdateOptions {

    public CarBoxFirmwareUpgradeOptions(Context context) {
        super(context);
    }

    public boolean isNeedUpdate(UpgradeInfoEntity upgradeInfo) {
        return isNewer(upgradeInfo.getVersion());
    }

    public static boolean isNeedUpdate(String filePath) {
        String name = new File(filePath).getName();
        return name.contains("_") && isNewer(name.substring(0, name.indexOf('_')));
    }

    public static boolean isNewer(String version) {
        String box = CarBoxInfoSettingsPreferencesFactory.get().getSoftwareVersion();
        return version != null && DefaultUpdateOptions.compareVersion(version, box == null ? "0" : box.replaceFirst("^\\D+", "")) > 0;
    }
}
