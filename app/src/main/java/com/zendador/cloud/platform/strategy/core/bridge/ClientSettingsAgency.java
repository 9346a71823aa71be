/*
 * Reads four client settings from the shared preference store on every call, with no caching, so a
 * value saved through PreferenceSettings.saveEnumInfo shows up on the next read. Each getter
 * returns null when nothing was saved under the enum's class name.
 */
package com.zendador.cloud.platform.strategy.core.bridge;

import com.zendador.cloud.platform.strategy.core.business.config.ClientFunctionMode;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.business.config.ConnectionMode;
import com.zendador.cloud.platform.strategy.core.business.config.DetectionType;

/** The client settings as stored in the preferences: client type, detection type, connection and function mode. */
public enum ClientSettingsAgency {
    INSTANCE;

    public ClientType get_client_type() {
        // If the stored text matches no ClientType constant, Enum.valueOf inside obtainEnumInfo
        // throws IllegalArgumentException.
        return PreferenceSettings.getInstance().obtainEnumInfo(ClientType.class);
    }

    public DetectionType get_detection_type() {
        return PreferenceSettings.getInstance().obtainEnumInfo(DetectionType.class);
    }

    public ConnectionMode get_connection_mode() {
        return PreferenceSettings.getInstance().obtainEnumInfo(ConnectionMode.class);
    }

    public ClientFunctionMode get_client_function_mode() {
        return PreferenceSettings.getInstance().obtainEnumInfo(ClientFunctionMode.class);
    }
}
