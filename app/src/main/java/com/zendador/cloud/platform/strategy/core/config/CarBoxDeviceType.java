package com.zendador.cloud.platform.strategy.core.config;

/** The kind of box diagnosis runs through. */
public enum CarBoxDeviceType {
    VCI, VHG
}
