/*
 * Receives ECU-channel-check messages under METHOD_CHECK_ECU_CHANNELS, decoded as
 * OneKeyDiagnoseDataModel, and hands each one to checkChannels.
 */
package com.privobex.fawjf.ids.framework.msg.listeners;

import com.zendador.cloud.platform.strategy.core.framework.datamodel.OneKeyDiagnoseDataModel;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.RemoteMessageListener;
import com.privobex.fawjf.ids.framework.controller.OneKeyDiagnoseControllerHandler;

/** Remote message listener: an ECU channel check, asked for (no outcome yet) or done. */
public abstract class OnCheckEcuChannelsListener extends RemoteMessageListener<OneKeyDiagnoseDataModel> {
    public OnCheckEcuChannelsListener() {
        super(OneKeyDiagnoseControllerHandler.METHOD_CHECK_ECU_CHANNELS, OneKeyDiagnoseDataModel.class);
    }

    @Override
    protected void onReceive(OneKeyDiagnoseDataModel data) {
        // A null payload becomes an empty model, so implementers never receive null.
        checkChannels(data == null ? new OneKeyDiagnoseDataModel() : data);
    }

    protected abstract void checkChannels(OneKeyDiagnoseDataModel dataModel);
}
