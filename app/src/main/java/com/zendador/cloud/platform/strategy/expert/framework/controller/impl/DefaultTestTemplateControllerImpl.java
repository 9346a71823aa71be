/*
 * Asks the remote side to list the test template's parameters and work conditions, optionally for
 * one work condition, and copies the answer into this controller's model. Both overloads end in
 * one request built from a fresh TestTemplateDataModel carrying only the option. An anonymous
 * callback overwrites the option, the work-condition list and both parameter lists on $model() and
 * emits it. The selection of parameters is not touched here.
 */
package com.zendador.cloud.platform.strategy.expert.framework.controller.impl;

import com.zendador.cloud.platform.strategy.core.bridge.ConversationFactory;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.config.WorkConditionOption;
import com.zendador.cloud.platform.strategy.core.framework.controller.TestTemplateControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.TestTemplateDataModel;
import com.zendador.sdk.knife.annotation.Controller;

/**
 * Expert side of the parameter template: the parameters (and work conditions) are listed on the technician device,
 * the answer kept in this model; the choice of parameters stays here.
 */
@Controller(name = "testTemplateController")
@RequiresDataModel(TestTemplateDataModel.class)
public class DefaultTestTemplateControllerImpl
        extends com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultTestTemplateControllerImpl {

    @Override
    public DataModelObservable<TestTemplateDataModel> listParameters() {
        // The cast picks the WorkConditionOption overload for the null argument, so the
        // no-argument form sends a request with no option.
        return listParameters((WorkConditionOption) null);
    }

    @Override
    public DataModelObservable<TestTemplateDataModel> listParameters(WorkConditionOption workConditionOption) {
        // A fresh model is sent, so only the option reaches the remote side, not the current
        // parameters or selection.
        TestTemplateDataModel request = new TestTemplateDataModel();
        request.setWorkConditionOption(workConditionOption);
        return DataModelObservable.put(emitter -> ConversationFactory.ConversationGenerator.obtainRemote().get().send(
                ConversationFactory.RemoteMessageGenerator.create(new TestTemplateControllerHandler.Methods.ListParametersMethod(request)).get(),
                new ModelMessageCallback(emitter) {
                    @Override
                    protected void onResponse(TestTemplateDataModel model) {
                        // There is no success check: every field below is overwritten from the
                        // reply even when it failed.
                        TestTemplateDataModel current = $model();
                        current.setResult(model);
                        current.setWorkConditionOption(model.getWorkConditionOption());
                        current.setWorkConditionList(model.getWorkConditionList());
                        // Both setters get the same getParameterItems() value, so the full list
                        // and the working list start out equal after every listing.
                        current.setAllParameters(model.getParameterItems());
                        current.setParameterItems(model.getParameterItems());
                        emitter.onNext(current);
                    }
                }, DefaultAssistantControllerImpl.TIMEOUT));
    }
}
