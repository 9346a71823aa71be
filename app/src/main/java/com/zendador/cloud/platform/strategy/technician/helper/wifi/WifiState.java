package com.zendador.cloud.platform.strategy.technician.helper.wifi;

/** The Wi-Fi radio's state, as WifiManager reports it. */
public enum WifiState {
    DISABLING, DISABLED, ENABLING, ENABLED, UNKNOWN;

    public static WifiState parse(int wifiManagerState) {
        WifiState[] states = values();
        return wifiManagerState >= 0 && wifiManagerState < states.length ? states[wifiManagerState] : UNKNOWN;
    }
}
