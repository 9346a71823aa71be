/*
 * Receives box-check messages under METHOD_CHECK_BOX_DEVICE, decoded as VehicleDiagnoseDataModel,
 * and hands each one to onCheckDevice.
 */
package com.privobex.fawjf.ids.framework.msg.listeners;

import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.RemoteMessageListener;
import com.privobex.fawjf.ids.framework.controller.VehicleDiagnoseControllerHandler;
import com.privobex.fawjf.ids.framework.datamodel.VehicleDiagnoseDataModel;

/** Remote message listener: a box check: a request, or the checked connection. */
public abstract class OnCheckBoxDeviceListener extends RemoteMessageListener<VehicleDiagnoseDataModel> {
    public OnCheckBoxDeviceListener() {
        super(VehicleDiagnoseControllerHandler.METHOD_CHECK_BOX_DEVICE, VehicleDiagnoseDataModel.class);
    }

    @Override
    protected void onReceive(VehicleDiagnoseDataModel data) {
        // A null payload becomes a fresh model, so onCheckDevice never gets null and the
        // controller can safely set menus on it.
        onCheckDevice(data == null ? new VehicleDiagnoseDataModel() : data);
    }

    protected abstract void onCheckDevice(VehicleDiagnoseDataModel dataModel);
}
