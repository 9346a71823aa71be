/*
 * Binds the test template select-all method to TestTemplateDataModel. Each matching message's data
 * is converted to that class by RemoteMessageListener, and onReceive passes it without any null
 * check to onSelectAll.
 */
package com.zendador.cloud.platform.strategy.core.framework.msg.listeners;

import com.zendador.cloud.platform.strategy.core.framework.controller.TestTemplateControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.TestTemplateDataModel;

/** Remote message listener: all parameters were (un)selected. */
public abstract class OnTestTemplateSelectAllListener extends RemoteMessageListener<TestTemplateDataModel> {
    public OnTestTemplateSelectAllListener() {
        super(TestTemplateControllerHandler.METHOD_SELECT_ALL, TestTemplateDataModel.class);
    }

    @Override
    protected void onReceive(TestTemplateDataModel data) {
        onSelectAll(data);
    }

    protected abstract void onSelectAll(TestTemplateDataModel data);
}
