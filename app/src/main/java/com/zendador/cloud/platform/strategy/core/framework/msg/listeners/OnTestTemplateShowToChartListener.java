/*
 * Binds the test template show-to-chart method to ParameterItemModel, not to
 * TestTemplateDataModel. RemoteMessageListener converts each matching message's data to that
 * class, and onReceive passes it unchanged to showToChart.
 */
package com.zendador.cloud.platform.strategy.core.framework.msg.listeners;

import com.zendador.cloud.platform.strategy.core.domain.model.ParameterItemModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.TestTemplateControllerHandler;

/** Remote message listener: a parameter was put on the chart. */
public abstract class OnTestTemplateShowToChartListener extends RemoteMessageListener<ParameterItemModel> {
    public OnTestTemplateShowToChartListener() {
        super(TestTemplateControllerHandler.METHOD_SHOW_TO_CHART, ParameterItemModel.class);
    }

    @Override
    protected void onReceive(ParameterItemModel data) {
        showToChart(data);
    }

    protected abstract void showToChart(ParameterItemModel data);
}
