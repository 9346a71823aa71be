/*
 * Receives sync messages under METHOD_SYNC_DATA, decoded as VehicleDiagnoseDataModel, and hands
 * each one to onSyncData.
 */
package com.privobex.fawjf.ids.framework.msg.listeners;

import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.RemoteMessageListener;
import com.privobex.fawjf.ids.framework.controller.VehicleDiagnoseControllerHandler;
import com.privobex.fawjf.ids.framework.datamodel.VehicleDiagnoseDataModel;

/** Remote message listener: the other side asks for (or sends) the screen's state. */
public abstract class OnSyncDataListener extends RemoteMessageListener<VehicleDiagnoseDataModel> {
    public OnSyncDataListener() {
        super(VehicleDiagnoseControllerHandler.METHOD_SYNC_DATA, VehicleDiagnoseDataModel.class);
    }

    @Override
    protected void onReceive(VehicleDiagnoseDataModel data) {
        // A null payload becomes a fresh model with the default diagnose type, so onSyncData never
        // gets null.
        onSyncData(data == null ? new VehicleDiagnoseDataModel() : data);
    }

    protected abstract void onSyncData(VehicleDiagnoseDataModel dataModel);
}
