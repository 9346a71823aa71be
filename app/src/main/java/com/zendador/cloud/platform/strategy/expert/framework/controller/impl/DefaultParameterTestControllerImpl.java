/*
 * Runs the parameter test's start, stop and sampling on the remote side. start and stop send raw
 * method names with an optional JSON body from GsonConvertFactory and share remote, whose callback
 * copies the result and recording flag into $model(). recording instead handles the raw reply: it
 * parses a ParameterMonitorDataModel from the reply's JSON data, emits that one sample and
 * completes. start reads the selected parameters from the test template controller, so the choice
 * there must be made before start is called.
 */
package com.zendador.cloud.platform.strategy.expert.framework.controller.impl;

import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.strategy.core.bridge.ConversationFactory;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.CurveChartTestControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.ParameterMonitorDataModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.ParameterTestDataModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.TestTemplateDataModel;
import com.zendador.cloud.platform.strategy.core.framework.msg.domain.ConversationCode;
import com.zendador.sdk.knife.annotation.Controller;

/**
 * Expert side of the parameter test's monitor: the technician device monitors the parameters chosen here (started
 * and stopped there), and each sample is asked of it.
 */
@Controller(name = "parameterTestController")
@RequiresDataModel(ParameterTestDataModel.class)
public class DefaultParameterTestControllerImpl
        extends com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultParameterTestControllerImpl {

    @Override
    public DataModelObservable<ParameterTestDataModel> start() {
        TestTemplateDataModel request = new TestTemplateDataModel();
        // Only the selected items are copied into a fresh template model, so no other template
        // fields are sent. The template controller's $model() must be a TestTemplateDataModel, or
        // the cast throws.
        request.setSelectedParamItems(((TestTemplateDataModel) getTestTemplateController().$model()).getSelectedParamItems());
        return remote(CurveChartTestControllerHandler.METHOD_PARAMETER_TEST_START, request);
    }

    @Override
    public DataModelObservable<ParameterTestDataModel> stop() {
        // A null request makes remote send the message with null data rather than a JSON text.
        return remote(CurveChartTestControllerHandler.METHOD_PARAMETER_TEST_STOP, null);
    }

    @Override
    public DataModelObservable<ParameterMonitorDataModel> recording() {
        // The reply is taken as a raw message here, because its payload is parsed into a
        // ParameterMonitorDataModel rather than into this controller's ParameterTestDataModel.
        return DataModelObservable.put(emitter -> ConversationFactory.ConversationGenerator.obtainRemote().get().send(
                new RemoteMessage(CurveChartTestControllerHandler.METHOD_PARAMETER_TEST_RECORDING, null), message -> {
                    ParameterMonitorDataModel sample = new ParameterMonitorDataModel();
                    // A non-success status or missing data still emits a sample, namely a fresh
                    // empty ParameterMonitorDataModel, so every reply yields a value.
                    if (ConversationCode.parseCode(message.getStatus()) == ConversationCode.SUCCESS && message.getData() != null) {
                        sample = GsonConvertFactory.getInstance().fromJson(message.getData(), ParameterMonitorDataModel.class);
                    }
                    emitter.onNext(sample);
                    // Each call yields one sample and then completes, so continuous sampling needs
                    // repeated recording() calls.
                    emitter.onComplete();
                }, DefaultAssistantControllerImpl.TIMEOUT));
    }

    private DataModelObservable<ParameterTestDataModel> remote(String method, Object request) {
        // request == null maps to null data, and any other request becomes its JSON.
        return DataModelObservable.put(emitter -> ConversationFactory.ConversationGenerator.obtainRemote().get().send(
                new RemoteMessage(method, request == null ? null : GsonConvertFactory.getInstance().toJson(request)),
                new ModelMessageCallback(emitter) {
                    @Override
                    protected void onResponse(ParameterTestDataModel model) {
                        $model().setResult(model);
                        // The recording flag is copied from the reply whether or not it succeeded,
                        // so a failed start reports whatever recording value the reply carries.
                        $model().setRecording(model.isRecording());
                        emitter.onNext($model());
                    }
                }, DefaultAssistantControllerImpl.TIMEOUT));
    }
}
