package com.zendador.cloud.platform.strategy.core.business.config;

/** Which side the app runs as: the technician at the vehicle or the remote expert. */
public enum ClientType {
    Technician, Expert
}
