package com.zendador.cloud.platform.strategy.core.config;

/** How the phone is linked to the car box. */
public enum CarBoxConnectType {
    WIFI, BLUETOOTH
}
