package com.zendador.cloud.platform.vhg.technician.framework.controller;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiController;
import com.zendador.cloud.platform.vhg.technician.framework.datamodel.VHGConnectDataModel;

/** The VHG connection controller ("vhgConnectController"): verifies a vehicle and hands its T-Box to diagnosis. */
public interface RmiVHGConnectController extends RmiController<VHGConnectDataModel> {
    DataModelObservable<VHGConnectDataModel> verifyVehicle(String vin);

    DataModelObservable<VHGConnectDataModel> switchVHG();
}
