package com.zendador.cloud.platform.strategy.core.framework.msg.listeners;

import com.zendador.cloud.platform.strategy.core.framework.controller.IniInfoControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.IniInfoDataModel;

/** Remote message listener: the INI info was read (or a read is asked for). */
public abstract class OnIniInfoReadListener extends RemoteMessageListener<IniInfoDataModel> {
    public OnIniInfoReadListener() {
        super(IniInfoControllerHandler.METHOD_READ_INI_INFO, IniInfoDataModel.class);
    }

    @Override
    protected void onReceive(IniInfoDataModel data) {
        onReadIniInfo(data);
    }

    protected abstract void onReadIniInfo(IniInfoDataModel data);
}
