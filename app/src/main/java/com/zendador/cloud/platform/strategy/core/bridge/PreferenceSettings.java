package com.zendador.cloud.platform.strategy.core.bridge;

import com.zendador.sdk.knife.preferences.PreferenceSettingsManager;

/**
 * The app's settings store over PreferenceSettingsManager. A target object or an enum value is kept under its
 * class name unless a key is given.
 */
public class PreferenceSettings {

    private static final PreferenceSettings INSTANCE = new PreferenceSettings();

    public static PreferenceSettings getInstance() {
        return INSTANCE;
    }

    public <T> T obtainTargetInfo(Class<T> type) {
        return obtainTargetInfo(type.getName(), type);
    }

    public <T> T obtainTargetInfo(String key, Class<T> type) {
        return PreferenceSettingsManager.obtain(key, type);
    }

    public void saveTargetInfo(Object value) {
        saveTargetInfo(value.getClass().getName(), value);
    }

    public void saveTargetInfo(String key, Object value) {
        PreferenceSettingsManager.save(key, value);
    }

    public <E extends Enum<E>> E obtainEnumInfo(Class<E> type) {
        String name = PreferenceSettingsManager.obtain(type.getName(), String.class);
        return name == null ? null : Enum.valueOf(type, name);
    }

    public void saveEnumInfo(Enum<?> value) {
        PreferenceSettingsManager.save(value.getDeclaringClass().getName(), value.name());
    }
}
