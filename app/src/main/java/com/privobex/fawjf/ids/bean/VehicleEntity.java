package com.privobex.fawjf.ids.bean;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.vehicle.VehicleInfoEntity;

/** An assembly of the vehicle as the one-key diagnosis lists it. */
public class VehicleEntity extends VehicleInfoEntity {
    public String partNumber;
    public String ecuCode;
}
