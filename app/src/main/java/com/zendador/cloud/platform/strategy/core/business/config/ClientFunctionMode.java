package com.zendador.cloud.platform.strategy.core.business.config;

/** Whether diagnosis is organised by vehicle or by assembly (ECU). */
public enum ClientFunctionMode {
    Vehicle, Assembly
}
