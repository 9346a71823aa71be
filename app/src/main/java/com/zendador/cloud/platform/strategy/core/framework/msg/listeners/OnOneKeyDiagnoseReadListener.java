/*
 * Binds the one-key diagnose read-vehicle-DTC method to OneKeyDiagnoseDataModel.
 * RemoteMessageListener converts the data of each matching message, and onReceive hands it to
 * onReadVehicleDtcInfo.
 */
package com.zendador.cloud.platform.strategy.core.framework.msg.listeners;

import com.zendador.cloud.platform.strategy.core.framework.datamodel.OneKeyDiagnoseDataModel;
import com.privobex.fawjf.ids.framework.controller.OneKeyDiagnoseControllerHandler;

/** Remote message listener: a one-key DTC read, asked for (no outcome yet) or its progress. */
public abstract class OnOneKeyDiagnoseReadListener extends RemoteMessageListener<OneKeyDiagnoseDataModel> {
    public OnOneKeyDiagnoseReadListener() {
        super(OneKeyDiagnoseControllerHandler.METHOD_READ_VEHICLE_DTC_INFO, OneKeyDiagnoseDataModel.class);
    }

    @Override
    protected void onReceive(OneKeyDiagnoseDataModel data) {
        // A null converted payload is swapped for a new empty model, so onReadVehicleDtcInfo is
        // never called with null.
        onReadVehicleDtcInfo(data == null ? new OneKeyDiagnoseDataModel() : data);
    }

    protected abstract void onReadVehicleDtcInfo(OneKeyDiagnoseDataModel dataModel);
}
