package com.zendador.cloud.platform.strategy.core.config;

/** One vehicle assembly (ECU group) the detection matches by id and name, and whether it is on. */
public class VehicleAssemblyMatch {

    private final int assemblyId;
    private final String assemblyName;
    private final boolean enable;

    public VehicleAssemblyMatch(int assemblyId, String assemblyName, boolean enable) {
        this.assemblyId = assemblyId;
        this.assemblyName = assemblyName;
        this.enable = enable;
    }

    public int getAssemblyId() {
        return assemblyId;
    }

    public String getAssemblyName() {
        return assemblyName;
    }

    public boolean isEnable() {
        return enable;
    }
}
