package com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.konwledge;

/** A brand, series or model of the knowledge filter: its id and name. */
public class KnowledgeDfData {
    private int id;
    private String vehicleName;

    public int getId() {
        return id;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }
}
