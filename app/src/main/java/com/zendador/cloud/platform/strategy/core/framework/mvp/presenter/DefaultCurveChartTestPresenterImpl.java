/*
 * Runs a curve chart test: it starts and stops the test through a model bound to a controller
 * looked up by name, and it polls recording results on a timer. onCreateModel fetches the
 * controller named by getCurveChartTestControllerName and wraps it in the model. onCreateTask
 * registers start, stop and recording tasks, and the public start, stop and startRecord methods
 * fire them by ordinal. Each recording result is posted on the CurveChartTestEvent recording
 * channel. For an expert client outside remote meeting mode, onRegisterEvent also subscribes this
 * presenter to that channel and forwards each result to the delegate of a parameter or dynamic
 * test controller.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zendador.cloud.platform.sdk.carbox.protocol.config.ParameterMonitorType;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.bridge.ObservableHelper;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.bridge.RemoteAgency;
import com.zendador.cloud.platform.strategy.core.bridge.RouterWrapper;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultPresenter;
import com.zendador.cloud.platform.strategy.core.framework.base.IDefaultView;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiController;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiCurveChartTestController;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiDynamicTestController;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiParameterTestController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DefaultTestDataModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.ParameterMonitorDataModel;
import com.zendador.cloud.platform.strategy.core.framework.event.CurveChartTestEvent;
import com.zendador.cloud.platform.strategy.core.framework.mvp.function.IDefaultCurveChartTestFunction;
import com.zendador.cloud.platform.strategy.core.framework.mvp.model.DefaultCurveChartTestModelImpl;
import com.zendador.cloud.platform.strategy.core.modules.components.support.controller.impl.DefaultDynamicTestControllerDelegate;
import com.zendador.cloud.platform.strategy.core.modules.components.support.controller.impl.DefaultParameterTestControllerDelegate;
import com.zendador.cloud.platform.strategy.core.modules.umeng.UmengBehaviorCollector;
import com.zendador.cloud.platform.strategy.core.modules.umeng.event.detection.diagnosis.IDynamicTestBehaviorHandler;
import com.zendador.cloud.platform.strategy.core.modules.umeng.event.detection.diagnosis.IParameterTestBehaviorHandler;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;
import com.zendador.sdk.rxbus.BusProvider;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class DefaultCurveChartTestPresenterImpl<DM extends DefaultTestDataModel>
        extends DefaultPresenter<IDefaultCurveChartTestFunction.View<DM>, IDefaultCurveChartTestFunction.Model<DM>, DM>
        implements IDefaultCurveChartTestFunction.Presenter {


    /**
     * Assigned in onCreateModel and may be null; after a successful start it supplies the monitor
     * type that picks which screen to open.
     */
    protected RmiCurveChartTestController<DM> controller;

    /**
     * The ordinals are the task ids, used both when a task is registered in onCreateTask and when
     * it is started or stopped.
     */
    protected enum TaskEnums {
        START,
        STOP,
        RECORDING,
    }

    /**
     * These two values are passed as the first and second arguments of the recording task, which
     * hands them to ObservableHelper.interval.
     */
    public static long MONITOR_INITIAL_DELAY = 500;
    public static long MONITOR_PERIOD = 500;
    /**
     * Holds the running recording subscription; while it is non-null, stopRecord treats recording
     * as active.
     */
    protected Disposable recordingDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onRegisterEvent() {
        //注册数据接收器(仅专家端会同时使用多个Controller对象)
        ClientType clientType = null;
        // Reads the saved client type and falls back to the box config only if the read throws; a
        // null result without an exception leaves clientType null, so no receiver is registered.
        try {
            clientType = PreferenceSettings.getInstance().obtainEnumInfo(ClientType.class);
        } catch (Exception e) {
            clientType = BoxClientConfig.getInstance().getClientType();
        }
        if (clientType == ClientType.Expert && !RemoteAgency.getInstance().isRemoteMeetingMode()) {
            CurveChartTestEvent receiver = CurveChartTestEvent.recording();
            // Unregistering first means a repeated onRegisterEvent call leaves this presenter with
            // one subscription, not two.
            receiver.unregister(this);
            receiver.register(this, (Consumer<ParameterMonitorDataModel>) model -> {
                // This local shadows the field, and it is read again for every result, so each
                // record goes to whichever controller the model holds at that moment.
                RmiController controller = $model().getController();
                //此时的控制器有多种, (根据当前诊断的类型不同而不同)
                //而期望的是DefaultPresenter与当前View处于同一层面
                //所以DefaultCurveChartTestPresenterImpl需要动态获取诊断类型不同的控制器对象
                if (controller instanceof RmiParameterTestController) {
                    ((DefaultParameterTestControllerDelegate) ((RmiParameterTestController) controller)
                            .getDelegate())
                            .acceptRecording(model);
                } else if (controller instanceof RmiDynamicTestController) {
                    ((DefaultDynamicTestControllerDelegate) ((RmiDynamicTestController) controller)
                            .getDelegate())
                            .acceptRecording(model);
                }
            });
        }
    }

    @Override
    protected void onUnregisterEvent() {
        BusProvider.getInstance().unregister(this);
    }

    @Override
    protected IDefaultCurveChartTestFunction.Model<DM> onCreateModel(Context context) {
        controller = ControllerSupportWrapper.getController(this.getCurveChartTestControllerName());
        return new DefaultCurveChartTestModelImpl<>(context, controller);
    }

    protected String getCurveChartTestControllerName() {
        return "curveChartTestController";
    }

    @Override
    protected void onCreateTask() {
        /** 开始测试（Start test） */
        restartableFirst(TaskEnums.START.ordinal(), os -> {
            // Whatever the model's start callback delivers is emitted as the task's value.
            return Observable.create(emitter -> $model().start((ExecuteConsumer<DM>) emitter::onNext));
        }, (view, model) -> {
            getUiHelper().dismissProgress();
            // A success clears the message type so nothing is shown, while a failure turns the
            // model's message into a toast.
            if (model.isSuccessful()) {
                model.setMessageType(DataModel.MessageType.Null);
            } else {
                model.setMessageType(DataModel.MessageType.Toast);
            }
            view.onUpdateDataModel(model);

            // Only after a successful start with a controller present is a monitor screen opened,
            // and a null monitor type opens nothing.
            if (model.isSuccessful() && controller != null) {

                ParameterMonitorType monitorType = controller.getParameterMonitorType();
                if (monitorType != null) {
                    showMonitorActivity(monitorType);
                }

            }
        }, IDefaultView::onError);

        restartableFirst(TaskEnums.STOP.ordinal(), os -> {
            return Observable.create(emitter -> {
                $model().stop((ExecuteConsumer<DM>) emitter::onNext);
            });
        }, (view, model) -> {
            if (model.isSuccessful()) {
                model.setMessageType(DataModel.MessageType.Null);
            } else {
                model.setMessageType(DataModel.MessageType.Toast);
            }
            view.onUpdateDataModel(model);

            // The view is asked to prepare its return only after a successful stop.
            if (model.isSuccessful()) {
                view.onPrepareReturn();
            }
        }, IDefaultView::onError);

        restartable(TaskEnums.RECORDING.ordinal(), os -> {
            // os[0] and os[1] are the delay and period from startRecord; each goes through
            // String.valueOf and Long.parseLong, so a Long of 500 becomes "500" and then 500,
            // while a non-numeric value throws NumberFormatException.
            recordingDisposable = ObservableHelper.interval(
                    Long.parseLong(String.valueOf(os[0])),
                    Long.parseLong(String.valueOf(os[1])))
                    .subscribe(aLong -> $model().recording((ExecuteConsumer<ParameterMonitorDataModel>) model -> {
                        // Only a failure that carries a message ends recording: the result is
                        // stored in the data model, the timer is stopped and the view is
                        // refreshed. A failure without a message keeps polling.
                        if (!model.isSuccessful() && !TextUtils.isEmpty(model.getMessage())) {
                            IDefaultCurveChartTestFunction.View<DM> viewType = getViewType();
                            if (viewType != null) {
                                DM $dataModel = $dataModel();
                                ((DefaultTestDataModel) $dataModel).setResult(model);
                                // Called from inside the interval's own callback, this disposes
                                // the subscription that is currently running.
                                stopRecord();
                                viewType.onUpdateDataModel($dataModel);
                            }
                        }
                        // Every result is posted, including the failure that has just stopped
                        // recording.
                        CurveChartTestEvent.recording().post(model);
                    }));
            // Stored in the field as well, so stopRecord can dispose it outside the task
            // framework.
            return recordingDisposable;
        });

    }

    /**
     * Only these two monitor types map to a route; any other type opens nothing.
     */
    protected void showMonitorActivity(ParameterMonitorType monitorType) {
        if (monitorType == ParameterMonitorType.GeneralMonitoring) {
            RouterWrapper.startActivity(getContext(), "detection$diagnosis$parameter_test_monitor");
        } else if (monitorType == ParameterMonitorType.DynamicTesting) {
            RouterWrapper.startActivity(getContext(), "detection$diagnosis$dynamic_test_monitor");
        }
    }

    @Override
    public void start() {
        // The default controller name "curveChartTestController" matches neither branch, so unless
        // a subclass returns one of these names, start only fires the START task and records no
        // behavior.
        if ("parameterTestController".equalsIgnoreCase(getCurveChartTestControllerName())) {
            //采集用户行为
            UmengBehaviorCollector.create(getContext())
                    .setBehavior(new IParameterTestBehaviorHandler.StartMonitor())
                    .exec();
        } else if ("dynamicTestController".equalsIgnoreCase(getCurveChartTestControllerName())) {
            //采集用户行为
            UmengBehaviorCollector.create(getContext())
                    .setBehavior(new IDynamicTestBehaviorHandler.StartMonitor())
                    .exec();
        }
        start(TaskEnums.START.ordinal());
    }

    @Override
    public void stop() {
        if ("parameterTestController".equalsIgnoreCase(getCurveChartTestControllerName())) {
            //采集用户行为
            UmengBehaviorCollector.create(getContext())
                    .setBehavior(new IParameterTestBehaviorHandler.StopMonitor())
                    .exec();
        } else if ("dynamicTestController".equalsIgnoreCase(getCurveChartTestControllerName())) {
            //采集用户行为
            UmengBehaviorCollector.create(getContext())
                    .setBehavior(new IDynamicTestBehaviorHandler.StopMonitor())
                    .exec();
        }
        start(TaskEnums.STOP.ordinal());
    }

    @Override
    public void startRecord() {
        // The delay and period become os[0] and os[1] of the recording task.
        start(TaskEnums.RECORDING.ordinal(), MONITOR_INITIAL_DELAY, MONITOR_PERIOD);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recording is stopped after the base teardown, so a timer still running at destroy is
        // disposed here.
        stopRecord();
    }

    @Override
    public void stopRecord() {
        // The null guard makes repeated calls do nothing. Otherwise the task is stopped, the
        // subscription disposed and the field cleared, so the next startRecord begins fresh.
        if (recordingDisposable != null) {
            stop(TaskEnums.RECORDING.ordinal());
            recordingDisposable.dispose();
            recordingDisposable = null;
        }
    }
}
