/*
 * Binds the test template list-parameters method to TestTemplateDataModel. RemoteMessageListener
 * keeps only messages with that method name and converts their data, and onReceive passes the
 * model unchanged to onReadParameterList.
 */
package com.zendador.cloud.platform.strategy.core.framework.msg.listeners;

import com.zendador.cloud.platform.strategy.core.framework.controller.TestTemplateControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.TestTemplateDataModel;

/** Remote message listener: the parameter list was read. */
public abstract class OnTestTemplateReadParametersListener extends RemoteMessageListener<TestTemplateDataModel> {
    public OnTestTemplateReadParametersListener() {
        super(TestTemplateControllerHandler.METHOD_LIST_PARAMETERS, TestTemplateDataModel.class);
    }

    @Override
    protected void onReceive(TestTemplateDataModel data) {
        onReadParameterList(data);
    }

    protected abstract void onReadParameterList(TestTemplateDataModel data);
}
