/*
 * Carries the vehicle that DefaultVHGConnectControllerImpl verified. The field is reset to null
 * when a verification starts and is set again only when the server's answer succeeds.
 */
package com.zendador.cloud.platform.vhg.technician.framework.datamodel;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.vhg.technician.business.api.domain.VHGVehicleEntity;

/** The VHG connection: the vehicle the server verified. */
public class VHGConnectDataModel extends DataModel {

    private VHGVehicleEntity vehicleEntity;

    public VHGVehicleEntity getVehicleEntity() {
        return vehicleEntity;
    }

    public void setVehicleEntity(VHGVehicleEntity vehicleEntity) {
        this.vehicleEntity = vehicleEntity;
    }
}
