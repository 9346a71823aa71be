/*
 * Builds the parameter-test template model: it reads parameter info from the car box, groups
 * neighbouring entries of one group into parameter items, and can load work conditions and their
 * ranges from the service API. Every method works on the same shared model returned by $model()
 * and changes it in place rather than copying it. The three data methods that reach the car box or
 * look up a condition's ranges are transformed so that each emitted model is sent to the remote
 * side as a message that expects a response. The selection methods only re-sort the item lists
 * held in that model.
 */
package com.zendador.cloud.platform.strategy.technician.framework.controller.impl;

import com.zendador.cloud.platform.sdk.carbox.core.result.CarBoxResult;
import com.zendador.cloud.platform.sdk.carbox.protocol.dcs.DcsParameterInfo;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.sdk.service.api.ServiceApiManager;
import com.zendador.cloud.platform.sdk.service.api.ServiceResponse;
import com.zendador.cloud.platform.sdk.service.api.exception.ServiceApiResponseException;
import com.zendador.cloud.platform.strategy.core.bridge.ConversationFactory;
import com.zendador.cloud.platform.strategy.core.business.api.repository.ServiceApiProvider;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresRoleModule;
import com.zendador.cloud.platform.strategy.core.config.WorkConditionOption;
import com.zendador.cloud.platform.strategy.core.detection.config.PowerType;
import com.zendador.cloud.platform.strategy.core.domain.ParameterEntity;
import com.zendador.cloud.platform.strategy.core.domain.model.ParameterItemModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiTestTemplateController;
import com.zendador.cloud.platform.strategy.core.framework.controller.TestTemplateControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.TestTemplateDataModel;
import com.zendador.cloud.platform.strategy.core.framework.functions.RemoteConversationFunc;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.work.condition.SmartLabPartEntity;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.work.condition.WorkConditionEntity;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.work.condition.WorkConditionRangeWrapperEntity;
import com.zendador.cloud.platform.strategy.core.tools.SortingTools;
import com.zendador.sdk.knife.annotation.Controller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Binds the controller to TestTemplateDataModel and to the ParameterTest power type, and registers
 * it under the name testTemplateController.
 */
@RequiresDataModel(TestTemplateDataModel.class)
@RequiresRoleModule(power = PowerType.ParameterTest)
@Controller(name = "testTemplateController")
public class DefaultTestTemplateControllerImpl extends AbstractDetectionController<TestTemplateDataModel> implements RmiTestTemplateController {

    @Override
    public DataModelObservable<TestTemplateDataModel> search(String keyword) {
        // Emits the current shared model as it stands, with no car box read, no service call and
        // no remote send.
        return DataModelObservable.put(emitter -> emitter.onNext($model()));
    }

    @Override
    public DataModelObservable<TestTemplateDataModel> listParameters() {
        return DataModelObservable.put(emitter -> {
            // The read runs asynchronously, and the consumer below receives its result later on
            // the executor's callback.
            this.$carbox().getParameterTestAction().readParameterInfo().execute(new ExecuteConsumer<CarBoxResult<List<DcsParameterInfo>>>() {
                @Override
                public void accept(CarBoxResult<List<DcsParameterInfo>> result) {
                    TestTemplateDataModel templateDataModel = $model();
                    // A null result becomes an error with an empty message, and the model is left
                    // as it was.
                    if (result == null) {
                        emitter.onError(new Exception(""));
                        return;
                    }

                    // Holds the item for the most recent group, so that each entry is compared
                    // only with the entry just before it.
                    ParameterItemModel itemModel = null;
                    for (DcsParameterInfo dcsParameterInfo : result.getContent()) {
                        // A new item starts only when the group differs from the previous entry's
                        // group. For groups 1, 1, 2, 1 this gives three items (1, 2, 1), because
                        // the list is not grouped as a whole.
                        if (itemModel == null || itemModel.getParameterModel().getParameterInfo().getGroup() != dcsParameterInfo.getGroup()) {
                            itemModel = new ParameterItemModel();
                            ParameterEntity parameterEntity = new ParameterEntity();
                            parameterEntity.setParameterInfo(dcsParameterInfo);
                            // The item takes its title from the name of the first entry in its
                            // group.
                            itemModel.setTitle(dcsParameterInfo.getName());
                            itemModel.setParameterModel(parameterEntity);
                            // Items are appended to the model's existing list, which this method
                            // does not clear first.
                            templateDataModel.getParameterItems().add(itemModel);
                        }
                    }
                    // Emits the model with onNext only, and onComplete is not called.
                    emitter.onNext(templateDataModel);
                }
            });
        }).transform(new RemoteConversationFunc<TestTemplateDataModel>() {
            @Override
            protected void accept(TestTemplateDataModel testTemplateDataModel) {
                // The message is built with withResponse, so the remote side is expected to reply.
                RemoteMessage remoteMessage = ConversationFactory.RemoteMessageGenerator
                        .create(new TestTemplateControllerHandler.Methods.ListParametersMethod(testTemplateDataModel))
                        .withResponse()
                        .get();
                // Sends the message on the remote conversation obtained from ConversationFactory.
                ConversationFactory.ConversationGenerator.obtainRemote().get().send(remoteMessage);
            }
        });
    }

    @Override
    public DataModelObservable<TestTemplateDataModel> listParameters(WorkConditionOption workConditionOption) {
        return DataModelObservable.put(emitter -> {
            // With ON, the work condition list is fetched first and the option is stored on the
            // model that the fetch returns. Any other value, including null, clears both the list
            // and the option.
            if (workConditionOption == WorkConditionOption.ON) {
                ((TestTemplateDataModel) this.getWorkConditionList().execute()).setWorkConditionOption(workConditionOption);
            } else {
                // Turning the option off clears both fields, so a later send does not carry the
                // old conditions.
                TestTemplateDataModel templateDataModel = $model();
                templateDataModel.setWorkConditionList(null);
                templateDataModel.setWorkConditionOption(null);
            }
            this.$carbox().getParameterTestAction().readParameterInfo().execute(new ExecuteConsumer<CarBoxResult<List<DcsParameterInfo>>>() {
                @Override
                public void accept(CarBoxResult<List<DcsParameterInfo>> result) {
                    TestTemplateDataModel templateDataModel = $model();
                    if (result == null) {
                        emitter.onError(new Exception(""));
                        return;
                    }
                    // Uses the same grouping of neighbouring entries as the method without
                    // arguments, but leaves the item title unset.
                    ParameterItemModel itemModel = null;
                    for (DcsParameterInfo dcsParameterInfo : result.getContent()) {
                        if (itemModel == null || itemModel.getParameterModel().getParameterInfo().getGroup() != dcsParameterInfo.getGroup()) {
                            itemModel = new ParameterItemModel();
                            ParameterEntity parameterEntity = new ParameterEntity();
                            parameterEntity.setParameterInfo(dcsParameterInfo);
                            itemModel.setParameterModel(parameterEntity);
                            templateDataModel.getParameterItems().add(itemModel);
                        }
                    }
                    // Emits the same shared model, now holding the new items and whatever work
                    // condition state was set above.
                    emitter.onNext(templateDataModel);
                }
            });
        }).transform(new RemoteConversationFunc<TestTemplateDataModel>() {
            @Override
            protected void accept(TestTemplateDataModel testTemplateDataModel) {
                RemoteMessage remoteMessage = ConversationFactory.RemoteMessageGenerator
                        .create(new TestTemplateControllerHandler.Methods.ListParametersMethod(testTemplateDataModel))
                        .withResponse()
                        .get();
                ConversationFactory.ConversationGenerator.obtainRemote().get().send(remoteMessage);
            }
        });
    }

    @Override
    public DataModelObservable<TestTemplateDataModel> queryWorkConditionRange(WorkConditionEntity selectWorkCondition) {
        // Queries the ranges for one selected work condition and stores them on the model.
        return DataModelObservable.put(emitter -> {
            TestTemplateDataModel templateDataModel = $model();
        
            // The old ranges are cleared before the request, so a failed query leaves no ranges
            // from an earlier selection.
            templateDataModel.setWorkConditionRangeList(null);
            templateDataModel.setSelectWorkCondition(selectWorkCondition);
            
            // A null selection emits the cleared model and completes at once, without calling the
            // service.
            if (selectWorkCondition == null) {
                emitter.onNext(templateDataModel);
                emitter.onComplete();
                return;
            }

            // The query is keyed by the selected condition's tag.
            ServiceApiManager.getInstance().put(ServiceApiProvider.getInstance().conditionApiProvider().conditionAction().queryWorkConditionRange(selectWorkCondition.getTag()))
                    .execute(new ExecuteConsumer<ServiceResponse<List<SmartLabPartEntity>>>() {
                        @Override
                        public void accept(ServiceResponse<List<SmartLabPartEntity>> response) {
                            // A non-OK response fails with "no data", and the range list stays
                            // null.
                            if (!response.enOK) {
                                emitter.onError(new ServiceApiResponseException(response, "no data"));
                                return;
                            }
                            List<SmartLabPartEntity> entities = response.getData();
                            // An OK response with null or empty data fails with "empty data".
                            if (entities == null || entities.isEmpty()) {
                                emitter.onError(new ServiceApiResponseException(response, "empty data"));
                                return;
                            }
                            // Each part becomes one wrapper that holds its range entity and its
                            // list of base conditions.
                            List<WorkConditionRangeWrapperEntity> workConditionRangeList = new ArrayList<>();
                            for (SmartLabPartEntity smartLabPartEntity : entities) {
                                WorkConditionRangeWrapperEntity wrapperEntity = new WorkConditionRangeWrapperEntity();
                    
                                wrapperEntity.setSmartLabRangeEntity(smartLabPartEntity.getSmartLabRangerDTO());
                                wrapperEntity.setWorkConditionItemEntities(smartLabPartEntity.getBaseConditionDTOList());
                    
                                workConditionRangeList.add(wrapperEntity);
                            }

                            // The range list is set only after every part has been wrapped, so a
                            // partial list is never stored.
                            templateDataModel.setWorkConditionRangeList(workConditionRangeList);
                            emitter.onNext(templateDataModel);
                        }
                    });
        }).transform(new RemoteConversationFunc<TestTemplateDataModel>() {
            // Overrides apply so that the message carries a new model. Fields other than the
            // ranges, the selection and the result keep the defaults of a new
            // TestTemplateDataModel.
            @Override
            protected void apply(TestTemplateDataModel model) {
                // Send only the range data, with the full model attached as result
                TestTemplateDataModel clonedModel = new TestTemplateDataModel();
                clonedModel.setWorkConditionRangeList(model.getWorkConditionRangeList());
                clonedModel.setSelectWorkCondition(model.getSelectWorkCondition());
                clonedModel.setResult(model);
                // Passes the copy to accept, which wraps it in a QueryWorkConditionRangeMethod
                // message.
                accept(clonedModel);
            }

            @Override
            protected void accept(TestTemplateDataModel testTemplateDataModel) {
                RemoteMessage remoteMessage = ConversationFactory.RemoteMessageGenerator
                        .create(new TestTemplateControllerHandler.Methods.QueryWorkConditionRangeMethod(testTemplateDataModel))
                        .withResponse()
                        .get();
                ConversationFactory.ConversationGenerator.obtainRemote().get().send(remoteMessage);
            }
        });
    }

    /**
     * Fetches the work condition list and stores it on the model. On a non-OK response an error is
     * emitted.
     */
    public DataModelObservable<TestTemplateDataModel> getWorkConditionList() {
        // On success the service data is stored as it comes, even when it is null, and no
        // onComplete follows. On failure the model keeps its previous list.
        return DataModelObservable.put(emitter -> {
            ServiceApiManager.getInstance().put(ServiceApiProvider.getInstance().conditionApiProvider().conditionAction().getWorkConditionList())
                    .execute(new ExecuteConsumer<ServiceResponse<List<WorkConditionEntity>>>() {
                        @Override
                        public void accept(ServiceResponse<List<WorkConditionEntity>> response) {
                            if (!response.enOK) {
                                emitter.onError(new ServiceApiResponseException(response, "no data"));
                                return;
                            }
                            TestTemplateDataModel templateDataModel = $model();
                            templateDataModel.setWorkConditionList(response.getData());
                            emitter.onNext(templateDataModel);
                        }
                    });
        });
    }

    @Override
    public void selectParameter(Integer paramTypeId, Boolean selected) {
        // Only re-sorts the parameter items with SortingTools, using the current model; the id and
        // the selected flag are not read here.
        Collections.sort($model().getParameterItems(), (o1, o2) -> SortingTools.sortByCurveAndParamItems($model(), o1, o2));
    }

    @Override
    public void selectCurve(Integer curveTypeId, Boolean selected) {
        // Sorts the full item list and then the selected items with the same comparator.
        Collections.sort($model().getParameterItems(), (o1, o2) -> SortingTools.sortByCurveAndParamItems($model(), o1, o2));
        Collections.sort($model().getSelectedParamItems(), (o1, o2) -> SortingTools.sortByCurveAndParamItems($model(), o1, o2));
    }

    @Override
    public void selectAll(Boolean selected) {

    }

    @Override
    public void selectTemplate(String key, String ruleKey, String value) {

    }

    @Override
    public void showToChart(ParameterItemModel model) {

    }
}
