package com.privobex.ids.configuration;

/** How the phone reaches the VCI box. */
public enum BoxConnectType {
    BLUETOOTH, WIFI
}
