/*
 * Holds one EOL rewrite log record in plain mutable fields, with no logic or validation, so each
 * value, null included, is stored as given. Apart from entityId the fields only have setters;
 * nothing in this class reads them back or checks them against one another.
 */
package com.zendador.cloud.platform.strategy.core.business.api.domain;

/** One EOL rewrite log row (file, user, source, ECU and vehicle, duration, outcome). */
public class EolRewriteLogEntity {
    /**
     * A primitive long, so an id that was never set reads as 0, not null.
     */
    private long entityId;
    private String fileName;
    private String userName;
    private String station;
    private String cuserName;
    /**
     * A plain int with no range check; this class gives its values no meaning, and an unset source
     * reads as 0.
     */
    private int source;
    private boolean remote;
    private String ein;
    private String vin;
    private String ecuSeries;
    private String ecuModel;
    private String ecuName;
    private String vehicleSeries;
    private String vehicleModel;
    private String vehicleConfig;
    /**
     * A boxed Integer, so it can stay null, while remote and success default to false.
     */
    private Integer assemblyStyle;
    private String vehicleStyle;
    private String barcode;
    private String chassis;
    private String approverUserName;
    /**
     * Stored as text with no format check. It is not tied to useTime, and this class names no unit
     * for useTime.
     */
    private String startTime;
    private String taskCode;
    /**
     * A primitive long, so an unset duration reads as 0 and cannot be told apart from a real zero.
     */
    private long useTime;
    /**
     * Defaults to false, so a record given no outcome reads as a failed rewrite.
     */
    private boolean success;

    public long getEntityId() {
        return entityId;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setStation(String station) {
        this.station = station;
    }

    public void setCuserName(String cuserName) {
        this.cuserName = cuserName;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setRemote(boolean remote) {
        this.remote = remote;
    }

    public void setEin(String ein) {
        this.ein = ein;
    }

    public void setVin(String vin) {
        this.vin = vin;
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

    public void setVehicleStyle(String vehicleStyle) {
        this.vehicleStyle = vehicleStyle;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setChassis(String chassis) {
        this.chassis = chassis;
    }

    public void setApproverUserName(String approverUserName) {
        this.approverUserName = approverUserName;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTaskCode(String taskCode) {
        this.taskCode = taskCode;
    }

    public void setUseTime(long useTime) {
        this.useTime = useTime;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
