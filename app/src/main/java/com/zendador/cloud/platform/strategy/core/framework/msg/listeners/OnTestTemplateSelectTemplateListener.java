/*
 * Binds the test template select-template method to TestTemplateDataModel. Matching messages are
 * converted to that class by RemoteMessageListener, and onReceive passes each model unchanged to
 * the subclass's onSelectTemplate hook.
 */
package com.zendador.cloud.platform.strategy.core.framework.msg.listeners;

import com.zendador.cloud.platform.strategy.core.framework.controller.TestTemplateControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.TestTemplateDataModel;

/** Remote message listener: a parameter template was chosen. */
public abstract class OnTestTemplateSelectTemplateListener extends RemoteMessageListener<TestTemplateDataModel> {
    public OnTestTemplateSelectTemplateListener() {
        super(TestTemplateControllerHandler.METHOD_SELECT_TEMPLATE, TestTemplateDataModel.class);
    }

    @Override
    protected void onReceive(TestTemplateDataModel data) {
        onSelectTemplate(data);
    }

    protected abstract void onSelectTemplate(TestTemplateDataModel data);
}
