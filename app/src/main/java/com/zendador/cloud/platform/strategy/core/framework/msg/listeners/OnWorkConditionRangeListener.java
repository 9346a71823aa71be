/*
 * Binds the test template query-work-condition-range method to TestTemplateDataModel.
 * RemoteMessageListener keeps only matching messages and converts their data, and onReceive passes
 * the model unchanged to queryWorkConditionRange.
 */
package com.zendador.cloud.platform.strategy.core.framework.msg.listeners;

import com.zendador.cloud.platform.strategy.core.framework.controller.TestTemplateControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.TestTemplateDataModel;

/** Remote message listener: a work condition's ranges were queried. */
public abstract class OnWorkConditionRangeListener extends RemoteMessageListener<TestTemplateDataModel> {
    public OnWorkConditionRangeListener() {
        super(TestTemplateControllerHandler.METHOD_QUERY_WORK_CONDITION_RANGE, TestTemplateDataModel.class);
    }

    @Override
    protected void onReceive(TestTemplateDataModel data) {
        queryWorkConditionRange(data);
    }

    protected abstract void queryWorkConditionRange(TestTemplateDataModel data);
}
