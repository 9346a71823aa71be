/*
 * Controls a DPF dynamic test on the car box: it reads test and parameter info, reads type A DTCs,
 * starts the test, and turns assistant notifications into DPF condition or message data. Each
 * device call fills the DpfDataModel from $model() and emits it; among the streams built here only
 * getNotification also completes. The DPF_STYLE field links the calls: startTest records the test
 * type, and later notification callbacks read it to decide which model fields to fill, so
 * startTest must come before notifications are handled.
 */
package com.zendador.cloud.platform.strategy.technician.framework.controller.impl;

import android.util.Log;

import com.zendador.cloud.platform.sdk.carbox.core.bridge.CarBoxDataHolder;
import com.zendador.cloud.platform.sdk.carbox.core.result.NotificationInfoJsonResult;
import com.zendador.cloud.platform.sdk.carbox.protocol.config.DtcType;
import com.zendador.cloud.platform.sdk.carbox.protocol.config.ParameterMonitorType;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dynamic.DynamicInfoEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.notification.TableConfig;
import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.sdk.core.bridge.assist.Check;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.domain.DpfConditionEntity;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiDpfController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DpfDataModel;
import com.zendador.cloud.platform.strategy.core.modules.components.support.ControllerDelegate;
import com.zendador.cloud.platform.strategy.technician.R;
import com.zendador.sdk.knife.annotation.Controller;

import java.util.ArrayList;
import java.util.List;

@RequiresDataModel(DpfDataModel.class)
@Controller(name = "dpfController")
public class DefaultDpfControllerImpl extends AbstractCurveChartTestControllerImpl<DpfDataModel> implements RmiDpfController {

    /**
     * Starts at -1 and is set only by startTest; volatile makes the value written there visible to
     * the notification callback whatever thread it runs on. Values 1 and 2 pick a branch in
     * getNotification; any other value, including the initial -1, leaves the model untouched
     * before emission.
     */
    public volatile int DPF_STYLE = -1;

    @Override
    public DataModelObservable<DpfDataModel> readDpfTestInfo() {

        return DataModelObservable.<DpfDataModel>put(emitter -> $carbox().getDynamicTestAction()
                .readDynamicTestInfo().execute(new ActionConsumer<ActionConclusion>() {

                    @Override
                    public void apply(ActionConclusion result) {
                        // Device test info fills the model, which accept then emits; the stream is
                        // left open.
                        result.fillDataModel($model(), getContext());
                    }

                    @Override
                    protected void accept(DpfDataModel model) {
                        emitter.onNext(model);
                    }

                })
        );
    }

    @Override
    public DataModelObservable<DpfDataModel> readParamInfo() {

        return DataModelObservable.<DpfDataModel>put(emitter ->
                $carbox().getParameterTestAction().readParameterInfo().execute(new ActionConsumer<ActionConclusion>() {

                    @Override
                    public void apply(ActionConclusion result) {
                        // Same pattern as readDpfTestInfo, but through the parameter test action.
                        result.fillDataModel($model(), getContext());
                    }

                    @Override
                    protected void accept(DpfDataModel model) {
                        emitter.onNext(model);
                    }

                })
        );
    }

    @Override
    public DataModelObservable<DpfDataModel> readDtc() {
        // Restricts the holder's ECU read DTC types to type A alone; this runs when readDtc is
        // called, before any subscription, and matches the type passed to readDtc below.
        List<DtcType> dtcTypes = new ArrayList<>(1);
        dtcTypes.add(DtcType.A);
        CarBoxDataHolder.getInstance().setEcuReadDtcTypes(dtcTypes);

        return DataModelObservable.<DpfDataModel>put((emitter) ->
                $carbox().getDtcInfoAction().readDtc(DtcType.A).execute(new ActionConsumer<DtcJsonResult>() {

                    @Override
                    public void apply(DtcJsonResult result) {
                        // Uses the pass-through fill, which takes no context, instead of
                        // fillDataModel.
                        result.fillDataModelForPassThrough($model());
                    }

                    @Override
                    protected void accept(DpfDataModel model) {
                        emitter.onNext(model);
                    }

                })
        );
    }

    @Override
    public DataModelObservable<DpfDataModel> getNotification() {
        return DataModelObservable.<DpfDataModel>put(emitter ->
            $carbox().getAssistantAction().getNotification().execute((NotificationInfoJsonResult result) -> {
                Log.i("dpf", "getNotification ==> " + GsonConvertFactory.getInstance().toJson(result));
                // A statusCode of 0 returns early, so nothing is emitted for that notification and
                // the stream stays open.
                if (result.statusCode == 0) {
                    return;
                }

                DpfDataModel model = $model();
                if (DPF_STYLE == 1) {
                    // The condition list is rebuilt from scratch each time; if dialogConfig is
                    // null or its table is empty the list stays empty while isDpfConditionOK and
                    // dpfCondition keep their earlier values.
                    model.dpfConditionList.clear();
                    if (result.dialogConfig != null && !Check.isEmpty(result.dialogConfig.table)) {
                        model.isDpfConditionOK = true;
                        StringBuilder builder = new StringBuilder();
                        for (TableConfig tableConfig : result.dialogConfig.table) {
                            // Any row with status 0 makes the whole check fail and its name is
                            // appended with a full-width semicolon. Example: rows A with status 1
                            // and B with status 0 give isDpfConditionOK false, two list entries,
                            // and dpfCondition set to the no-match text followed by B；.
                            if (tableConfig.status == 0) {
                                model.isDpfConditionOK = false;
                                builder.append(tableConfig.name).append("；");
                            }
                            model.dpfConditionList.add(new DpfConditionEntity(tableConfig.name, tableConfig.status));
                        }

                        model.dpfCondition =  getContext().getString(model.isDpfConditionOK ? R.string.tips_dpf_condition_match :R.string.tips_dpf_condition_no_match) + builder.toString();
                    }
                } else if (DPF_STYLE == 2) {
                    // Style 2 only copies the notification's message text into dpfMsg.
                    model.dpfMsg = result.message;
                }
                emitter.onNext(model);
                emitter.onComplete();
            })
        );
    }

    @Override
    public DataModelObservable<DpfDataModel> setNotificationCallback(int type, String params) {
        return DataModelObservable.<DpfDataModel>put(emitter ->
                $carbox().getAssistantAction().notificationCallback(type, params).execute(new ActionConsumer<ActionConclusion>() {

                    @Override
                    public void apply(ActionConclusion result) {
                        result.fillDataModel($model(), getContext());
                    }

                    @Override
                    protected void accept(DpfDataModel model) {
                        emitter.onNext(model);
                    }

                })
        );
    }

    @Override
    public DataModelObservable<DpfDataModel> startTest(int type, DynamicInfoEntity dynamic) {
        // Records the type before the device call so later notifications are read for this test,
        // even if setTest then fails.
        DPF_STYLE = type;

        return DataModelObservable.<DpfDataModel>put(emitter ->
                $carbox().getDynamicTestAction().setTest(dynamic).execute(new ActionConsumer<ActionConclusion>() {

                    @Override
                    public void apply(ActionConclusion result) {
                        result.fillDataModel($model(), getContext());
                    }

                    @Override
                    protected void accept(DpfDataModel model) {
                        emitter.onNext(model);
                    }

                })
        );
    }

    @Override
    public DataModelObservable<DpfDataModel> start() {
        // Runs the inherited start with the parameter items currently selected in the model.
        return start($model().selectedParamItems);
    }

    @Override
    public DataModelObservable<DpfDataModel> stop() {
        return super.stop();
    }

    @Override
    public ParameterMonitorType getParameterMonitorType() {
        // Reports this controller's parameter monitoring as the dynamic testing kind.
        return ParameterMonitorType.DynamicTesting;
    }

    @Override
    public ControllerDelegate getDelegate() {
        return null;
    }
}
