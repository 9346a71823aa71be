package com.zendador.cloud.platform.sdk.carbox.protocol.domain.vehicle;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ecu.EcuInfoEntity;

import java.io.Serializable;
import java.util.List;

/** A vehicle model and the ECU protocols it is reached by. */
public class VehicleInfoEntity implements Serializable {

    public String vehicleBrand;
    public String vehicleSeries;
    public String vehicleModel;
    public String ecuModel;
    public Integer assemblyStyle;
    public List<EcuInfoEntity> protocols;
}
