package com.zendador.cloud.platform.strategy.technician.config.rules.impl;

/** The box's answer to the Wi-Fi AP command: OK, ERROR, or INVALID for anything else (or no answer). */
public enum DefaultCarBoxSetWiFiAPResponse {
    OK, ERROR, INVALID;

    public static DefaultCarBoxSetWiFiAPResponse parseValue(String value) {
        for (DefaultCarBoxSetWiFiAPResponse response : values()) {
            if (response != INVALID && response.name().equalsIgnoreCase(value)) {
                return response;
            }
        }
        return INVALID;
    }
}
