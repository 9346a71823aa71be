package com.zendador.cloud.platform.sdk.carbox.protocol.config;

/** How a DTC clear acts on the ECU memory. */
public enum DtcClearMode {
    Both, Hard, Soft
}
