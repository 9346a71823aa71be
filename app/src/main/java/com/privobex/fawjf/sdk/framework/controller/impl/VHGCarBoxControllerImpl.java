package com.privobex.fawjf.sdk.framework.controller.impl;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.DiagnoseEcuInfoCompat;
import com.zendador.cloud.platform.vhg.technician.business.api.domain.VHGVehicleEntity;
import com.zendador.cloud.platform.vhg.technician.tools.VHGCacheManager;

/** The car-box controller behind a VHG: the diagnosed vehicle is the one the VHG server verified (its VIN and EIN). */
public class VHGCarBoxControllerImpl extends TechnicianCarBoxControllerImpl {

    @Override
    protected DiagnoseEcuInfoCompat createDiagnoseEcuInfo() {
        DiagnoseEcuInfoCompat info = super.createDiagnoseEcuInfo();
        VHGVehicleEntity vehicle = VHGCacheManager.getInstance().getVehicleEntity();
        if (vehicle != null) {
            info.setVin(vehicle.getVin());
            info.setEin(vehicle.getEin());
        }
        return info;
    }
}
