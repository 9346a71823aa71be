/*
 * Holds one ECU connection log record in plain mutable fields, with no logic or validation, so
 * each value, null included, is stored as given. Apart from entityId the fields only have setters;
 * nothing in this class reads them back or checks that they fit together, such as the vehicle
 * fields against vin.
 */
package com.zendador.cloud.platform.strategy.core.business.api.domain;

/** One ECU connection log row (who, where, which ECU and vehicle, outcome). */
public class EcuConnectLogEntity {
    /**
     * A primitive long, so an id that was never set reads as 0, not null.
     */
    private long entityId;
    /**
     * The times are stored as text with no format check; this class does not fix their format.
     */
    private String createTime;
    private String logTime;
    private String cuserName;
    private String expertPhone;
    private String station;
    private String suserName;
    private String techniciannPhone;
    /**
     * Defaults to false when setRemote is never called.
     */
    private boolean remote;
    private String vin;
    private String ein;
    private String ecuSeries;
    private String ecuModel;
    private String ecuName;
    private String vehicleSeries;
    private String vehicleModel;
    private String vehicleConfig;
    /**
     * A boxed Integer, unlike the primitive fields, so it can hold null when no assembly style was
     * set. remote and ecuIsSuccess cannot hold null; they default to false.
     */
    private Integer assemblyStyle;
    private String stationVersion;
    /**
     * Latitude and longitude are strings, so no parsing or range check happens here; any text, or
     * null, is kept.
     */
    private String lat;
    private String lng;
    /**
     * Defaults to false, so a record given no outcome reads as a failed connection.
     */
    private boolean ecuIsSuccess;
    private String taskCode;
    private String vehicleStyle;

    public long getEntityId() {
        return entityId;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setLogTime(String logTime) {
        this.logTime = logTime;
    }

    public void setCuserName(String cuserName) {
        this.cuserName = cuserName;
    }

    public void setExpertPhone(String expertPhone) {
        this.expertPhone = expertPhone;
    }

    public void setStation(String station) {
        this.station = station;
    }

    public void setSuserName(String suserName) {
        this.suserName = suserName;
    }

    public void setTechniciannPhone(String techniciannPhone) {
        this.techniciannPhone = techniciannPhone;
    }

    public void setRemote(boolean remote) {
        this.remote = remote;
    }

    public void setVin(String vin) {
        this.vin = vin;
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

    public void setAssemblyStyle(Integer assemblyStyle) {
        this.assemblyStyle = assemblyStyle;
    }

    public void setStationVersion(String stationVersion) {
        this.stationVersion = stationVersion;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setEcuIsSuccess(boolean ecuIsSuccess) {
        this.ecuIsSuccess = ecuIsSuccess;
    }

    public void setTaskCode(String taskCode) {
        this.taskCode = taskCode;
    }

    public void setVehicleStyle(String vehicleStyle) {
        this.vehicleStyle = vehicleStyle;
    }
}
