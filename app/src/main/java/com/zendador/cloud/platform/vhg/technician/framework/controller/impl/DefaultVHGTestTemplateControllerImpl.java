package com.zendador.cloud.platform.vhg.technician.framework.controller.impl;

import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteOptional;
import com.zendador.cloud.platform.sdk.service.api.ServiceApiManager;
import com.zendador.cloud.platform.strategy.core.bridge.ConversationFactory;
import com.zendador.cloud.platform.strategy.core.business.api.repository.ServiceApiProvider;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresRoleModule;
import com.zendador.cloud.platform.strategy.core.config.WorkConditionOption;
import com.zendador.cloud.platform.strategy.core.detection.config.PowerType;
import com.zendador.cloud.platform.strategy.core.domain.model.ParameterItemModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiTestTemplateController;
import com.zendador.cloud.platform.strategy.core.framework.controller.TestTemplateControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.TestTemplateDataModel;
import com.zendador.cloud.platform.strategy.core.framework.functions.RemoteConversationFunc;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.work.condition.WorkConditionEntity;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.work.condition.WorkConditionRangeEntity;
import com.zendador.cloud.platform.strategy.core.tools.SortingTools;
import com.zendador.sdk.knife.annotation.Controller;

import java.util.Collections;
import java.util.List;

/**
 * Test-template controller for VHG. It needs the ParameterTest power and works on a
 * TestTemplateDataModel.
 */
@Controller(name = "testTemplateController")
@RequiresRoleModule(power = PowerType.ParameterTest)
@RequiresDataModel(TestTemplateDataModel.class)
public class DefaultVHGTestTemplateControllerImpl extends VHGAbstractDetectionController<TestTemplateDataModel> implements RmiTestTemplateController {

    @Override
    public DataModelObservable<TestTemplateDataModel> initDataModel() {
        // Returns the inherited data model as it is. Nothing is loaded here.
        return super.getDataModel();
    }

    @Override
    public DataModelObservable<TestTemplateDataModel> search(String searchStr) {
        return DataModelObservable.put((emitter) -> {
            emitter.onNext($model());
        });
    }

    @Override
    public DataModelObservable<TestTemplateDataModel> listParameters() {
        return DataModelObservable.<TestTemplateDataModel>put((emitter) -> {
            // Loads parameter info through the VHG API. The model returned by the service is what
            // gets emitted, not $model().
            $service().put($vhgApi().paramInfoAction().getParamInfo()).execute(new ExecuteOptional<TestTemplateDataModel>() {

                @Override
                protected void onSuccess(TestTemplateDataModel testTemplate) {
                    // A null success result is turned into an error, so subscribers never receive
                    // a null model.
                    if (null == testTemplate) {
                        emitter.onError(new NullPointerException("testTemplate is null"));
                        return;
                    }

                    emitter.onNext(testTemplate);
                    emitter.onComplete();
                }

                @Override
                public void onError(Throwable throwable) {
                    emitter.onError(throwable);
                }
            });
        }).transform(new RemoteConversationFunc<TestTemplateDataModel>() {

            @Override
            protected void accept(TestTemplateDataModel model) {
                // Sends the emitted model to the remote side as a ListParametersMethod message
                // that expects a response.
                RemoteMessage message = ConversationFactory.RemoteMessageGenerator
                        .create(new TestTemplateControllerHandler.Methods.ListParametersMethod(model))
                        .withResponse()
                        .get();
                ConversationFactory.ConversationGenerator.obtainRemote().get().send(message);
            }
        });
    }

    @Override
    public DataModelObservable<TestTemplateDataModel> listParameters(WorkConditionOption option) {
        return DataModelObservable.<TestTemplateDataModel>put(emitter -> {
            //保存当前的工况开关状态
            if (option == WorkConditionOption.ON) {
                // Saves the switch state on the model from getWorkConditionList(), whose success
                // handler also stores the fetched list on $model().
                getWorkConditionList().execute().setWorkConditionOption(option);
            } else {
                // Any option other than ON, including null, clears both the list and the option so
                // stale work conditions are not kept.
                TestTemplateDataModel testTemplate = $model();
                testTemplate.setWorkConditionList(null);
                testTemplate.setWorkConditionOption(null);
            }
            // The parameter request is the same as in listParameters(). Only the work-condition
            // state set above differs.
            $service().put($vhgApi().paramInfoAction().getParamInfo()).execute(new ExecuteOptional<TestTemplateDataModel>() {

                @Override
                protected void onSuccess(TestTemplateDataModel testTemplate) {
                    if (null == testTemplate) {
                        emitter.onError(new NullPointerException("testTemplate is null"));
                        return;
                    }
                    // onNext must come before onComplete, or subscribers get no model.
                    emitter.onNext(testTemplate);
                    emitter.onComplete();
                }

                @Override
                public void onError(Throwable throwable) {
                    emitter.onError(throwable);
                }
            });
        }).transform(new RemoteConversationFunc<TestTemplateDataModel>() {

            @Override
            protected void accept(TestTemplateDataModel model) {
                // Forwards the loaded model remotely, the same way as listParameters().
                RemoteMessage message = ConversationFactory.RemoteMessageGenerator
                        .create(new TestTemplateControllerHandler.Methods.ListParametersMethod(model))
                        .withResponse()
                        .get();
                ConversationFactory.ConversationGenerator.obtainRemote().get().send(message);
            }
        });
    }

    @Override
    public DataModelObservable<TestTemplateDataModel> queryWorkConditionRange(WorkConditionEntity selectWorkCondition) {
        return DataModelObservable.<TestTemplateDataModel>put(emitter -> {
            // The old range list is cleared and the new selection stored before any request. A
            // null selection or a failed query therefore never leaves ranges from an earlier
            // condition.
            TestTemplateDataModel model = $model();
            model.setWorkConditionRangeList(null);
            model.setSelectWorkCondition(selectWorkCondition);
            // A null selection means "no condition". The model is emitted with a null range list
            // and no service call is made.
            if (selectWorkCondition == null) {
                emitter.onNext(model);
                emitter.onComplete();
            } else {
                // Ranges are looked up by the selected condition's tag.
                ServiceApiManager.getInstance().put(ServiceApiProvider.getInstance().conditionApiProvider().conditionAction().queryWorkConditionRange(selectWorkCondition.getTag())).execute(new ExecuteOptional<List<WorkConditionRangeEntity>>() {
                    @Override
                    protected void onSuccess(List<WorkConditionRangeEntity> workConditionRangeList) {
                        // On a null list the model keeps the null range list set above, and the
                        // stream ends in an error.
                        if (null == workConditionRangeList) {
                            emitter.onError(new NullPointerException("workConditionRangeList is null"));
                            return;
                        }
                        model.setWorkConditionRangeList(workConditionRangeList);
                        emitter.onNext(model);
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        emitter.onError(throwable);
                    }
                });
            }

        }).transform(new RemoteConversationFunc<TestTemplateDataModel>() {
            @Override
            protected void apply(TestTemplateDataModel model) {
                // The remote message carries a new model with only the range list and the selected
                // condition. The full model is attached as its result.
                TestTemplateDataModel app = new TestTemplateDataModel();
                app.setWorkConditionRangeList(model.getWorkConditionRangeList());
                app.setSelectWorkCondition(model.getSelectWorkCondition());
                app.setResult(model);
                accept(app);
            }

            @Override
            protected void accept(TestTemplateDataModel model) {
                RemoteMessage message = ConversationFactory.RemoteMessageGenerator
                        .create(new TestTemplateControllerHandler.Methods.QueryWorkConditionRangeMethod(model))
                        .withResponse()
                        .get();
                ConversationFactory.ConversationGenerator.obtainRemote().get().send(message);
            }
        });

    }

    /**
     * Fetches all work conditions and stores them on $model(). A null list is reported as an error
     * instead of clearing the stored list.
     */
    public DataModelObservable<TestTemplateDataModel> getWorkConditionList() {
        return DataModelObservable.put(emitter -> {
            ServiceApiManager.getInstance().put(ServiceApiProvider.getInstance().conditionApiProvider().conditionAction().getWorkConditionList()).execute(new ExecuteOptional<List<WorkConditionEntity>>() {

                @Override
                protected void onSuccess(List<WorkConditionEntity> workConditionEntities) {
                    if (null == workConditionEntities) {
                        emitter.onError(new NullPointerException("workConditionEntities is null"));
                        return;
                    }
                    TestTemplateDataModel model = $model();
                    model.setWorkConditionList(workConditionEntities);
                    emitter.onNext(model);
                    emitter.onComplete();
                }

                @Override
                public void onError(Throwable throwable) {
                    emitter.onError(throwable);
                }
            });
        });
    }


    @Override
    public void selectParameter(Integer catalogId, Boolean isSelect) {
        // Re-sorts the current model's parameter items in place. The comparator reads $model() on
        // every comparison.
        Collections.sort(
                $model().getParameterItems(),
                (parameter1, parameter2) -> SortingTools.sortByCurveAndParamItems($model(), parameter1, parameter2)
        );
    }

    @Override
    public void selectCurve(Integer catalogId, Boolean curve) {
        // Both the full list and the selected list are sorted with the same comparator, so they
        // stay in the same relative order.
        Collections.sort(
                $model().getParameterItems(),
                (parameter1, parameter2) -> SortingTools.sortByCurveAndParamItems($model(), parameter1, parameter2)
        );
        Collections.sort(
                $model().getSelectedParamItems(),
                (parameter1, parameter2) -> SortingTools.sortByCurveAndParamItems($model(), parameter1, parameter2)
        );
    }

    @Override
    public void selectAll(Boolean isSelect) {

    }

    @Override
    public void selectTemplate(String templateCode, String remark, String name) {

    }

    @Override
    public void showToChart(ParameterItemModel model) {

    }
}
