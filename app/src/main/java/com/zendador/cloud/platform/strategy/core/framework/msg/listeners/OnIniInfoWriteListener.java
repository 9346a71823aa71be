package com.zendador.cloud.platform.strategy.core.framework.msg.listeners;

import com.zendador.cloud.platform.strategy.core.framework.controller.IniInfoControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.IniInfoDataModel;

/** Remote message listener: the INI info was written (or a write is asked for). */
public abstract class OnIniInfoWriteListener extends RemoteMessageListener<IniInfoDataModel> {
    public OnIniInfoWriteListener() {
        super(IniInfoControllerHandler.METHOD_WRITE_INI_INFO, IniInfoDataModel.class);
    }

    @Override
    protected void onReceive(IniInfoDataModel data) {
        onWriteIniInfo(data);
    }

    protected abstract void onWriteIniInfo(IniInfoDataModel data);
}
