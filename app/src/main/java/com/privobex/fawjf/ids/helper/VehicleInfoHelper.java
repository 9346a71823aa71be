/*
 * Keeps one process-wide holder: the vehicle is read from VHGCacheManager on each call, and the
 * ECU models live in a map held here.
 */
package com.privobex.fawjf.ids.helper;

import androidx.collection.ArrayMap;

import com.zendador.cloud.platform.vhg.technician.business.api.domain.EcuModelEntity;
import com.zendador.cloud.platform.vhg.technician.business.api.domain.VHGVehicleEntity;
import com.zendador.cloud.platform.vhg.technician.tools.VHGCacheManager;

/** The vehicle being diagnosed: the VHG vehicle, and its ECU models by model name. */
public class VehicleInfoHelper {

    private static final VehicleInfoHelper INSTANCE = new VehicleInfoHelper();

    /**
     * The map itself is returned, not a copy; OneKeyDiagnoseDelegate clears and fills it and
     * OneKeyDiagnoseAdapter reads it.
     */
    private final ArrayMap<String, EcuModelEntity> ecuModelMap = new ArrayMap<>();

    public static VehicleInfoHelper getInstance() {
        return INSTANCE;
    }

    public VHGVehicleEntity getVehicle() {
        return VHGCacheManager.getInstance().getVehicleEntity();
    }

    public ArrayMap<String, EcuModelEntity> getEcuModelMap() {
        return ecuModelMap;
    }
}
