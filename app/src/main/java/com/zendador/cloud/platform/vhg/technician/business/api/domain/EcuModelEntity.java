package com.zendador.cloud.platform.vhg.technician.business.api.domain;

/** An ECU model of the vehicle: its part number, ECU code and assembly style. */
public class EcuModelEntity {
    private String partNumber;
    private String ecuCode;
    private String style;

    public EcuModelEntity(String partNumber, String ecuCode, String style) {
        this.partNumber = partNumber;
        this.ecuCode = ecuCode;
        this.style = style;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public String getEcuCode() {
        return ecuCode;
    }

    public String getStyle() {
        return style;
    }
}
