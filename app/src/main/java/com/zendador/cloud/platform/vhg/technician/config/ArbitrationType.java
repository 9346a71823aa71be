package com.zendador.cloud.platform.vhg.technician.config;

/** Who holds the vehicle in an arbitration push: the VHG through the server, or a local VCI; higher values are other takers. */
public enum ArbitrationType {
    VHG(1), VCI(2);

    private final int type;

    ArbitrationType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
