package com.zendador.cloud.platform.strategy.technician.domain;

import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;

/** Reads the connected box's software and hardware versions, kept in the settings under CAR_BOX_INFO_SETTINGS. */
public class CarBoxInfoSettingsPreferencesFactory {

    public static final String KEY = "CAR_BOX_INFO_SETTINGS";

    private static final CarBoxInfoSettingsPreferencesFactory INSTANCE = new CarBoxInfoSettingsPreferencesFactory();

    public static CarBoxInfoSettingsPreferencesFactory get() {
        return INSTANCE;
    }

    private Info obtain() {
        return PreferenceSettings.getInstance().obtainTargetInfo(KEY, Info.class);
    }

    public String getSoftwareVersion() {
        Info info = obtain();
        return info == null ? null : info.softwareVersion;
    }

    /** Empty when no box has told it yet (the menu's firmware check then takes the general path). */
    public String getHardwareVersion() {
        Info info = obtain();
        return info == null || info.hardwareVersion == null ? "" : info.hardwareVersion;
    }

    /** The stored record. */
    public static class Info {
        public String softwareVersion;
        public String hardwareVersion;
    }
}
