/*
 * Binds the test template select-curve method to TestTemplateDataModel. RemoteMessageListener
 * filters by that method name and converts the data, and onReceive then hands the model as-is to
 * onSelectCurve.
 */
package com.zendador.cloud.platform.strategy.core.framework.msg.listeners;

import com.zendador.cloud.platform.strategy.core.framework.controller.TestTemplateControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.TestTemplateDataModel;

/** Remote message listener: a curve was (un)ticked. */
public abstract class OnTestTemplateSelectCurveListener extends RemoteMessageListener<TestTemplateDataModel> {
    public OnTestTemplateSelectCurveListener() {
        super(TestTemplateControllerHandler.METHOD_SELECT_CURVE, TestTemplateDataModel.class);
    }

    @Override
    protected void onReceive(TestTemplateDataModel data) {
        onSelectCurve(data);
    }

    protected abstract void onSelectCurve(TestTemplateDataModel data);
}
