/*
 * A box reply listing vehicle models, each with the ECU protocols that reach it.
 */
package com.zendador.cloud.platform.sdk.carbox.core.result;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.vehicle.VehicleInfoEntity;

import java.util.List;

public class VehicleInfoJsonResult extends JsonResult {

    public List<VehicleInfoEntity> infos;
}
