/*
 * Holds the vehicle that the VHG server returns for a verification, filled from its JSON by field
 * name. There are no setters, so the fields are only ever set by deserialization. It is
 * Serializable so the whole entity can pass through Java serialization.
 */
package com.zendador.cloud.platform.vhg.technician.business.api.domain;

import java.io.Serializable;

/** A vehicle verified by the VHG server: VIN, T-Box comm number, engine number, terminal and series/model. */
public class VHGVehicleEntity implements Serializable {

    private String vin;
    private String commNo;
    private String ein;
    /**
     * Boxed Integer rather than int, so a field missing from the server's JSON stays null instead
     * of reading as 0.
     */
    private Integer terminalKind;
    private Integer connectionType;
    private String vehicleBrand;
    private String vehicleSeries;
    private String vehicleModel;
    private String sdkVersion;

    public String getVin() {
        return vin;
    }

    public String getCommNo() {
        return commNo;
    }

    public String getEin() {
        return ein;
    }

    public Integer getTerminalKind() {
        return terminalKind;
    }

    public Integer getConnectionType() {
        return connectionType;
    }

    public String getVehicleBrand() {
        return vehicleBrand;
    }

    public String getVehicleSeries() {
        return vehicleSeries;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }
}
