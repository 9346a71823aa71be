/*
 * A mutable bean holding the identity of the ECU and vehicle under diagnosis: VIN, ECU
 * identifiers, vehicle descriptors, protocol and assembly style. It does no validation, so every
 * setter stores its argument as given, null included. Being Serializable, it can be kept and
 * restored whole as the saved target info.
 */
package com.zendador.cloud.platform.sdk.carbox.protocol.domain;

import java.io.Serializable;

/** The ECU and vehicle being diagnosed (the saved "target info"). */
public class DiagnoseEcuInfoCompat implements Serializable {

    private String vin;
    private String ein;
    private String ecuSeries;
    private String ecuModel;
    private String ecuName;
    /**
     * No setter writes this field or ecuStyle, so from outside they can be filled only by
     * reflection or Java deserialization.
     */
    private String ecuCode;
    private String ecuStyle;
    private String vehicleSeries;
    private String vehicleModel;
    private String vehicleConfig;
    private String protocol;
    /**
     * This is a boxed Integer, so null means "not set" rather than 0. DtcInfoEntity and
     * VehicleInfoEntity carry a field of the same name.
     */
    private Integer assemblyStyle;

    public String getVin() {
        return vin;
    }

    /**
     * The VIN is stored exactly as passed, with no trimming or case change.
     */
    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getEin() {
        return ein;
    }

    public String getEcuSeries() {
        return ecuSeries;
    }

    public String getEcuModel() {
        return ecuModel;
    }

    public String getEcuName() {
        return ecuName;
    }

    public String getEcuCode() {
        return ecuCode;
    }

    public String getEcuStyle() {
        return ecuStyle;
    }

    public String getVehicleSeries() {
        return vehicleSeries;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    public String getVehicleConfig() {
        return vehicleConfig;
    }

    public String getProtocol() {
        return protocol;
    }

    public Integer getAssemblyStyle() {
        return assemblyStyle;
    }

    public void setEin(String ein) {
        this.ein = ein;
    }

    public void setEcuSeries(String ecuSeries) {
        this.ecuSeries = ecuSeries;
    }

    public void setEcuModel(String ecuModel) {
        this.ecuModel = ecuModel;
    }

    public void setEcuName(String ecuName) {
        this.ecuName = ecuName;
    }

    public void setVehicleSeries(String vehicleSeries) {
        this.vehicleSeries = vehicleSeries;
    }

    public void setVehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    public void setVehicleConfig(String vehicleConfig) {
        this.vehicleConfig = vehicleConfig;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    /**
     * Passing null clears the assembly style.
     */
    public void setAssemblyStyle(Integer assemblyStyle) {
        this.assemblyStyle = assemblyStyle;
    }
}
