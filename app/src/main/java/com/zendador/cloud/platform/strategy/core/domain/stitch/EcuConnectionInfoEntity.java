/*
 * A persisted record of one ECU connection: ECU series and model, vehicle model, assembly,
 * configuration, protocol, creation time, and the CAN resistance and OBD channel settings. Only
 * some fields carry column annotations. Most fields can only be written here; getters exist just
 * for entityId, ECU model, protocol and OBD channels.
 */
package com.zendador.cloud.platform.strategy.core.domain.stitch;

import com.bless.sqlite.db.annotation.Column;

/** One remembered ECU connection (protocol, ECU, vehicle, stitch channels). */
public class EcuConnectionInfoEntity {
    private long entityId;
    @Column("ecu_series_")
    private String ecuSeries;
    @Column("ecu_model_")
    private String ecuModel;
    @Column("vehicle_model_")
    private String vehicleModel;
    private String assembly;
    private String vehicleConfig;
    private String protocol;
    /**
     * The creation time is stored as text, not as a long like the create_time_ of release rows.
     */
    @Column("ctime_")
    private String ctime;
    /**
     * Two CAN resistance values as plain ints; an unset one reads 0.
     */
    private int can_resistance_1;
    private int can_resistance_2;
    /**
     * The OBD channels packed into one String; obd_type beside it is an int that defaults to 0.
     */
    private String obd_channels;
    private int obd_type;

    public long getEntityId() {
        return entityId;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public void setEcuSeries(String ecuSeries) {
        this.ecuSeries = ecuSeries;
    }

    public String getEcuModel() {
        return ecuModel;
    }

    public void setEcuModel(String ecuModel) {
        this.ecuModel = ecuModel;
    }

    public void setVehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    public void setAssembly(String assembly) {
        this.assembly = assembly;
    }

    public void setVehicleConfig(String vehicleConfig) {
        this.vehicleConfig = vehicleConfig;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setCan_resistance_1(int can_resistance_1) {
        this.can_resistance_1 = can_resistance_1;
    }

    public void setCan_resistance_2(int can_resistance_2) {
        this.can_resistance_2 = can_resistance_2;
    }

    public String getObd_channels() {
        return obd_channels;
    }

    public void setObd_channels(String obd_channels) {
        this.obd_channels = obd_channels;
    }

    public void setObd_type(int obd_type) {
        this.obd_type = obd_type;
    }
}
