/*
 * Binds the DtcControllerHandler close-item method to DtcInfoDataModel. RemoteMessageListener
 * converts the data of each matching message to that class, and onReceive passes it unchanged to
 * the subclass's onCloseDtcItem.
 */
package com.zendador.cloud.platform.strategy.core.framework.msg.listeners;

import com.zendador.cloud.platform.strategy.core.framework.controller.DtcControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DtcInfoDataModel;

/** Remote message listener: the other side closed its DTC item. */
public abstract class OnDtcCloseItemListener extends RemoteMessageListener<DtcInfoDataModel> {
    public OnDtcCloseItemListener() {
        super(DtcControllerHandler.METHOD_CLOSE_ITEM, DtcInfoDataModel.class);
    }

    @Override
    protected void onReceive(DtcInfoDataModel data) {
        onCloseDtcItem(data);
    }

    protected abstract void onCloseDtcItem(DtcInfoDataModel dtcInfo);
}
