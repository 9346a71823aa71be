/*
 * Supplies the vehicle diagnosis controller to the presenter. The field is filled by the SDK's
 * controller injection under the name vehicleDiagnoseController.
 */
package com.privobex.fawjf.ids.framework.mvp.model;

import android.content.Context;

import com.zendador.cloud.platform.strategy.core.framework.base.DefaultModel;
import com.zendador.sdk.knife.annotation.inject.ControllerInject;
import com.privobex.fawjf.ids.framework.controller.RmiVehicleDiagnoseController;
import com.privobex.fawjf.ids.framework.datamodel.VehicleDiagnoseDataModel;
import com.privobex.fawjf.ids.framework.mvp.function.IVehicleDiagnoseFunction;

/** The vehicle diagnosis over "vehicleDiagnoseController". */
public class VehicleDiagnoseModelImpl extends DefaultModel<VehicleDiagnoseDataModel> implements IVehicleDiagnoseFunction.Model {

    /**
     * This name must match the controller's registration; until injection fills the field,
     * getController returns null.
     */
    @ControllerInject(name = "vehicleDiagnoseController")
    protected RmiVehicleDiagnoseController controller;

    public VehicleDiagnoseModelImpl(Context context) {
        super(context);
    }

    @Override
    public RmiVehicleDiagnoseController getController() {
        return controller;
    }
}
