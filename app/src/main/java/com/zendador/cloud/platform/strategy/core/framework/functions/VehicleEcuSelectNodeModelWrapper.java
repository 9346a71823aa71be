/*
 * Builds the selection tree from vehicles rather than from ECUs. It uses the parent's add with the
 * vehicle series and model as the path, and adds each protocol ECU as a leaf item.
 */
package com.zendador.cloud.platform.strategy.core.framework.functions;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ecu.EcuInfoEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.vehicle.VehicleInfoEntity;

import java.util.List;

/** The ECU selection tree of vehicle infos: series -> model -> the ECUs (protocols) of that vehicle. */
public class VehicleEcuSelectNodeModelWrapper extends EcuSelectNodeModelWrapper {

    public static VehicleEcuSelectNodeModelWrapper convertVehicleInfos(List<VehicleInfoEntity> vehicleInfos) {
        VehicleEcuSelectNodeModelWrapper root = new VehicleEcuSelectNodeModelWrapper();
        for (VehicleInfoEntity vehicle : vehicleInfos) {
            // A vehicle whose protocols are null or empty adds nothing, not even its series node,
            // because add is only reached from inside the loop.
            if (vehicle.protocols != null) {
                for (EcuInfoEntity ecu : vehicle.protocols) {
                    root.add(ecu, vehicle.vehicleSeries, vehicle.vehicleModel);
                }
            }
        }
        return root;
    }
}
