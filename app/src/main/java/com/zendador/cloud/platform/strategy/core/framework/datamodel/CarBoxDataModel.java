/*
 * Describes one ECU connection as plain fields with accessors. It holds identity strings such as
 * series, ECU model, vehicle model, assembly, config and protocol, plus the chosen vehicle, the
 * CAN resistance flags, the stitch settings and the connect time. The two candidate lists are
 * transient working data kept beside these values. No method here checks that the strings agree
 * with vehicleInfo or with those lists.
 */
package com.zendador.cloud.platform.strategy.core.framework.datamodel;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ecu.EcuInfoEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.vehicle.VehicleInfoEntity;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;

import java.util.List;

/** The ECU connection: series, ECU model, vehicle, assembly, protocol, CAN resistances, stitch channels and time. */
public class CarBoxDataModel extends DataModel {
    private String series;
    private String ecuModel;
    private String model;
    private String assembly;
    private String config;
    private String protocol;
    /**
     * connectTime is a String in whatever format the caller sets, and nothing here parses it.
     */
    private String connectTime;
    /**
     * Both resistance flags default to false.
     */
    private boolean enableCanResistance1;
    private boolean enableCanResistance2;
    private String stitchGroup;
    /**
     * stitchType defaults to 0, which cannot be told apart from an explicit 0.
     */
    private int stitchType;
    private VehicleInfoEntity vehicleInfo;
    /**
     * Java serialization skips transient fields, as do serializers that honor the modifier. After
     * such a round trip these lists come back null and have to be loaded again.
     */
    private transient List<EcuInfoEntity> ecuInfos;
    private transient List<VehicleInfoEntity> vehicleInfos;

    public List<EcuInfoEntity> getEcuInfos() {
        return ecuInfos;
    }

    public void setEcuInfos(List<EcuInfoEntity> ecuInfos) {
        this.ecuInfos = ecuInfos;
    }

    public List<VehicleInfoEntity> getVehicleInfos() {
        return vehicleInfos;
    }

    public void setVehicleInfos(List<VehicleInfoEntity> vehicleInfos) {
        this.vehicleInfos = vehicleInfos;
    }

    public void setVehicleInfo(VehicleInfoEntity vehicleInfo) {
        this.vehicleInfo = vehicleInfo;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public void setEcuModel(String ecuModel) {
        this.ecuModel = ecuModel;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setAssembly(String assembly) {
        this.assembly = assembly;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public VehicleInfoEntity getVehicleInfo() {
        return vehicleInfo;
    }

    public String getSeries() {
        return series;
    }

    public String getEcuModel() {
        return ecuModel;
    }

    public String getModel() {
        return model;
    }

    public String getAssembly() {
        return assembly;
    }

    public String getConfig() {
        return config;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getConnectTime() {
        return connectTime;
    }

    public void setConnectTime(String connectTime) {
        this.connectTime = connectTime;
    }

    public boolean isEnableCanResistance1() {
        return enableCanResistance1;
    }

    public boolean isEnableCanResistance2() {
        return enableCanResistance2;
    }

    public String getStitchGroup() {
        return stitchGroup;
    }

    public void setStitchGroup(String stitchGroup) {
        this.stitchGroup = stitchGroup;
    }

    public int getStitchType() {
        return stitchType;
    }

    public void setStitchType(int stitchType) {
        this.stitchType = stitchType;
    }
}
