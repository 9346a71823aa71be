/*
 * Process-wide cache of the current vehicle: setVehicleEntity stores the entity and copies its
 * identifiers (vin, ein, mcode, terminal and connection type, series, model) into separate fields
 * that other code reads one by one, for example WebSocketHelper building its URL and ping message
 * from the mcode. Every setter returns the instance so calls can chain. diagnoseRecordId and pid
 * are set on their own and are not touched by setVehicleEntity.
 */
package com.zendador.cloud.platform.vhg.technician.tools;

import com.zendador.cloud.platform.vhg.technician.business.api.domain.VHGVehicleEntity;

public class VHGCacheManager {
    private static VHGCacheManager instance;
    private VHGCacheManager() {
    }
    /**
     * Creates the instance lazily on first call; the second null check inside the lock stops two
     * threads that both saw null from creating two instances.
     */
    public static VHGCacheManager getInstance() {
        if (instance == null) {
            synchronized (VHGCacheManager.class) {
                if (instance == null) {
                    instance = new VHGCacheManager();
                }
            }
        }
        return instance;
    }

    private VHGVehicleEntity vehicleEntity;
    public VHGVehicleEntity getVehicleEntity() {
        return vehicleEntity;
    }
    public VHGCacheManager setVehicleEntity(VHGVehicleEntity vehicleEntity) {
        this.vehicleEntity = vehicleEntity;
        // A null entity clears all seven derived fields in one chain; otherwise each is copied
        // from the entity, with commNo going to mcode and terminalKind to terminalType.
        boolean isNull = vehicleEntity == null;
        this.setVin(isNull ? null : vehicleEntity.getVin())
                .setEin(isNull ? null : vehicleEntity.getEin())
                .setMcode(isNull ? null : vehicleEntity.getCommNo())
                .setTerminalType(isNull ? null : vehicleEntity.getTerminalKind())
                .setConnectionType(isNull ? null : vehicleEntity.getConnectionType())
                .setVehicleSeries(isNull ? null : vehicleEntity.getVehicleSeries())
                .setVehicleModel(isNull ? null : vehicleEntity.getVehicleModel());
        return this;
    }
    /**
     * True only when an entity is cached and its sdkVersion has at least one non-whitespace
     * character; a null, empty or all-space version gives false.
     */
    public boolean isTboxSdk() {
        if (vehicleEntity == null) {
            return false;
        } else {
            String sdkVersion = vehicleEntity.getSdkVersion();
            return sdkVersion != null && !sdkVersion.trim().isEmpty();
        }
    }
    private String mcode;
    public String getMcode() {
        return mcode;
    }
    public VHGCacheManager setMcode(String mcode) {
        // The new value is stored whether or not it equals the old one, and the instance is
        // returned for chaining.
        if (mcode == null || !mcode.equals(this.mcode))
            this.mcode = mcode;
        return this;
    }
    private Integer terminalType;
    public Integer getTerminalType() {
        return terminalType;
    }

    public VHGCacheManager setTerminalType(Integer terminalType) {
        this.terminalType = terminalType;
        return this;
    }

    private String vin;
    public String getVin() {
        return vin;
    }
    public VHGCacheManager setVin(String vin) {
        if (vin == null || !vin.equals(this.vin))
            this.vin = vin;
        return this;
    }
    private Integer connectionType;
    public Integer getConnectionType() {
        return connectionType;
    }
    public VHGCacheManager setConnectionType(Integer connectionType) {
        this.connectionType = connectionType;
        return this;
    }
    private String vehicleSeries;
    public String getVehicleSeries() {
        return vehicleSeries;
    }
    public VHGCacheManager setVehicleSeries(String vehicleSeries) {
        if (vehicleSeries == null || !vehicleSeries.equals(this.vehicleSeries))
            this.vehicleSeries = vehicleSeries;
        return this;
    }
    private String vehicleModel;
    public String getVehicleModel() {
        return vehicleModel;
    }
    public VHGCacheManager setVehicleModel(String vehicleModel) {
        if (vehicleModel == null || !vehicleModel.equals(this.vehicleModel))
            this.vehicleModel = vehicleModel;
        return this;
    }
    private String ein;
    public String getEin() {
        return ein;
    }
    public VHGCacheManager setEin(String ein) {
        if (ein == null || !ein.equals(this.ein))
            this.ein = ein;
        return this;
    }

    private Integer diagnoseRecordId;
    public Integer getDiagnoseRecordId() {
        return diagnoseRecordId;
    }
    public VHGCacheManager setDiagnoseRecordId(Integer diagnoseRecordId) {
        // Stored as given, null included; setVehicleEntity does not change it.
        this.diagnoseRecordId = diagnoseRecordId;
        return this;
    }

    private Integer pid;

    public Integer getPid() {
        return pid;
    }

    public VHGCacheManager setPid(Integer pid) {
        this.pid = pid;
        return this;
    }
}
