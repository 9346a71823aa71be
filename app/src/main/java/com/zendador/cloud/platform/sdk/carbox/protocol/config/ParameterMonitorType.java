package com.zendador.cloud.platform.sdk.carbox.protocol.config;

/** Why parameters are monitored: plain live data, or during a dynamic test. */
public enum ParameterMonitorType {
    GeneralMonitoring, DynamicTesting
}
