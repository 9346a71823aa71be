package com.zendador.cloud.platform.strategy.core.business.config;

/** How the car box is reached: on line through the server or off line, directly. */
public enum ConnectionMode {
    ONLINE_CONNECTION_MODE, OFFLINE_CONNECTION_MODE
}
