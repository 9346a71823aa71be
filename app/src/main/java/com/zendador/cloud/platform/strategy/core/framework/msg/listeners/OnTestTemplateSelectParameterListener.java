/*
 * Binds the test template select-parameter method to TestTemplateDataModel. RemoteMessageListener
 * keeps only matching messages and converts their data, and onReceive forwards the result, null
 * included, to onSelectParameter.
 */
package com.zendador.cloud.platform.strategy.core.framework.msg.listeners;

import com.zendador.cloud.platform.strategy.core.framework.controller.TestTemplateControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.TestTemplateDataModel;

/** Remote message listener: a parameter was (un)ticked. */
public abstract class OnTestTemplateSelectParameterListener extends RemoteMessageListener<TestTemplateDataModel> {
    public OnTestTemplateSelectParameterListener() {
        super(TestTemplateControllerHandler.METHOD_SELECT_PARAMETER, TestTemplateDataModel.class);
    }

    @Override
    protected void onReceive(TestTemplateDataModel data) {
        onSelectParameter(data);
    }

    protected abstract void onSelectParameter(TestTemplateDataModel data);
}
