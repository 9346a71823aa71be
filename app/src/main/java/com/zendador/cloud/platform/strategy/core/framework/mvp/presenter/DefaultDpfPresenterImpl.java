/*
 * Drives a DPF procedure: it reads the test info, then the parameter info that decides which items
 * are monitored, then reads and stops the data stream, starts the test, reads DTCs and polls for
 * notifications. DPF_STYLE holds the current step: 1 is set by dpfCondition, 2 by startDpf and 3
 * by readDtc, while stopGetNotification resets it to -1. The callbacks that run after the stream
 * is read or stopped branch on it, so each entry point sets it before it starts any task. Two
 * timers run independently: the recording interval in recordingDisposable, and a once-per-second
 * notification poll in mDisposable that only runs for the technician client.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dtc.DtcInfoEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dynamic.DynamicInfoEntity;
import com.zendador.cloud.platform.strategy.core.bridge.ObservableHelper;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.domain.DpfConditionEntity;
import com.zendador.cloud.platform.strategy.core.domain.model.ParameterItemModel;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultPresenter;
import com.zendador.cloud.platform.strategy.core.framework.base.IDefaultView;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiDpfController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DpfDataModel;
import com.zendador.cloud.platform.strategy.core.framework.event.CurveChartTestEvent;
import com.zendador.cloud.platform.strategy.core.framework.mvp.function.IDefaultDpfFunction;
import com.zendador.cloud.platform.strategy.core.framework.mvp.model.DefaultDpfModelImpl;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DefaultDpfPresenterImpl
        extends DefaultPresenter<IDefaultDpfFunction.View, IDefaultDpfFunction.Model, DpfDataModel>
        implements IDefaultDpfFunction.Presenter {

    /**
     * The ordinals are the task ids used for registration and for start.
     */
    public enum TaskEnums {
        READ_TEST_INFOS,

        READ_PARAM_INFO,
        READ_DATA_STREAM,
        READ_DTC,
        RECORDING,
        STOP_READ_DATA_STREAM,

        START_TEST,

        GET_NOTIFICATION,
        SET_NOTIFICATION_CALLBACK

    }

    public static long MONITOR_INITIAL_DELAY = 500;
    public static long MONITOR_PERIOD = 500;

    //DPF诊断步骤
    public volatile int DPF_STYLE = -1;

    /**
     * Holds the recording interval; mDisposable holds the notification poll.
     */
    protected Disposable recordingDisposable;
    protected Disposable mDisposable;

    @Override
    protected IDefaultDpfFunction.Model onCreateModel(Context context) {
        return new DefaultDpfModelImpl(context);
    }

    @Override
    protected void onCreateTask() {
        /** 读取DPF测试信息（Read DPF test information） */
        restartableFirst(TaskEnums.READ_TEST_INFOS.ordinal(), os -> {
            // The progress shown here is dismissed by the result handler before it either shows a
            // tip or chains on.
            getUiHelper().showProgress();
            return $model().readDpfTestInfo().get();
        }, (view, model) -> {
            getUiHelper().dismissProgress();
            if (!model.isSuccessful()) {
                getUiHelper().showTips(model.getMessage());
            } else {
                // Test info is chained to the parameter read, so readDpfTestInfo performs both
                // steps.
                start(TaskEnums.READ_PARAM_INFO.ordinal());
            }
        }, IDefaultView::onError);

        /** 读取参数信息（Read parameter information）*/
        restartableFirst(TaskEnums.READ_PARAM_INFO.ordinal(), os -> {
            getUiHelper().showProgress();
            // This assumes the model's controller is an RmiDpfController; any other controller
            // throws ClassCastException.
            return ((RmiDpfController) $model().getController()).readParamInfo().get();
        }, (view, model) -> {
            getUiHelper().dismissProgress();
            if (!model.isSuccessful()) {
                getUiHelper().showTips("获取参数列表失败");
            } else {
                // Items whose sid appears in the comma-separated selection are kept, in the order
                // of parameterItemModelList. For example, "3,7" keeps the items with sid 3 and sid
                // 7. The selection of an earlier screen is dropped first.
                model.selectedParamItems.clear();
                List<String> strList = new ArrayList<>(Arrays.asList(model.dpfDynamicInfoEntity.selectMonitorParameterSids.split(",")));
                for (ParameterItemModel parameterItemModel : model.parameterItemModelList) {
                    for (String str : strList) {
                        // Each match adds the item once per occurrence in the selection, so "3,3"
                        // adds the item with sid 3 twice.
                        if (str.equals(String.valueOf(parameterItemModel.sid))) {
                            model.selectedParamItems.add(parameterItemModel);
                        }
                    }
                }
                view.showDataStream(model.selectedParamItems);
            }
        }, IDefaultView::onError);

        /** 读取数据流（Read data stream）*/
        restartableFirst(TaskEnums.READ_DATA_STREAM.ordinal(), os -> {
            return $model().readDataStream().get();
        }, this::afterReadDataStream, IDefaultView::onError);

        /** 监控全局参数（Monitor the global parameter） */
        restartable(TaskEnums.RECORDING.ordinal(), os -> {
            // Unlike the other tasks, this one ignores its arguments and always uses the static
            // delay and period.
            recordingDisposable = ObservableHelper.interval(MONITOR_INITIAL_DELAY, MONITOR_PERIOD)
                    .subscribe(aLong -> $model().recording(model -> {
                        // A failure that carries a message stops both the stream and the
                        // notification poll, which also resets DPF_STYLE to -1, before the view
                        // shows the result.
                        if (!model.isSuccessful() && !TextUtils.isEmpty(model.getMessage())) {
                            IDefaultDpfFunction.View viewType = getViewType();
                            if (viewType != null) {
                                stopReadDataStream();
                                stopGetNotification();
                                DpfDataModel $dataModel = $dataModel();
                                $dataModel.setResult(model);
                                viewType.onUpdateDataModel($dataModel);
                            }
                        }
                        // Every result is posted on the same recording channel that the curve
                        // chart presenter uses.
                        CurveChartTestEvent.recording().post(model);
                    }));
            return recordingDisposable;
        });

        /** 停止读数据流 （Stop reading the data stream） */
        restartableFirst(TaskEnums.STOP_READ_DATA_STREAM.ordinal(), os -> {
            return $model().stopReadDataStream().get();
        }, this::afterStopDataStream, IDefaultView::onError);

        /** 启动测试 （Start test） */
        restartableFirst(TaskEnums.START_TEST.ordinal(), os -> {
            // os[0] is the entity passed in by setTest.
            DynamicInfoEntity entity = (DynamicInfoEntity) os[0];
            return $model().startTest(DPF_STYLE, entity).get();
        }, (view, model) -> {
            boolean isSuccess = model.isSuccessful();
            if (!isSuccess) {
                view.onUpdateDataModel(model);
            }
            // Style 2 ends the procedure and reports whether it succeeded; any other style returns
            // to reading the stream. For example, after dpfCondition sets 1, a finished test leads
            // to readDataStream.
            if (DPF_STYLE == 2) {
                view.finishDpf(isSuccess);
            } else {
                readDataStream();
            }
        }, (view, e) -> {
            // The style is copied first because stopGetNotification resets DPF_STYLE to -1;
            // without the copy, the check below could never see 2.
            int style = DPF_STYLE;
            stopGetNotification();
            if (style == 2) {
                view.finishDpf(false);
            }
            view.onError(e);
        });

        /** 读取故障码 （Read DTC）*/
        restartableFirst(TaskEnums.READ_DTC.ordinal(), os -> {
            return $model().readDtc().get();
        }, (view, model) -> {
            if (model.isSuccessful()) {
                // On success the stream is read again, and each DTC is shown as "code content". A
                // null or empty list passes an empty list to the view.
                readDataStream();
                List<String> codeList = new ArrayList<String>();
                if (model.dtcItems != null && model.dtcItems.size() > 0) {
                    for (DtcInfoEntity item : model.dtcItems) {
                        codeList.add(item.code + " " + item.content);
                    }
                }
                view.updateViewWithDtc(codeList);
            } else {
                // This dismisses the progress left by readDtc or stopReadDataStream.
                getUiHelper().dismissProgress();
                getUiHelper().showTips("获取故障码异常");
            }
        }, IDefaultView::onError);

        /** 获取提示信息 */
        restartableFirst(TaskEnums.GET_NOTIFICATION.ordinal(), os -> {
            return $model().getNotification().get();
        }, this::updateNotification, IDefaultView::onError);

        /** 设置用户输入回调 */
        restartableFirst(TaskEnums.SET_NOTIFICATION_CALLBACK.ordinal(), os -> {
            // os[0] and os[1] are the select and value arguments of setNotificationCallback; the
            // view is finished with success whatever the model reports.
            return $model().setNotificationCallback((Integer) os[0], (String) os[1]).get();
        }, (view, model) -> view.finishDpf(true), IDefaultView::onError);
    }

    /**
     * On success, style 2 first starts the test with the saved dynamicInfo, then recording begins
     * and the button changes to stop. On failure an alert is shown. The progress is dismissed in
     * both cases.
     */
    public void afterReadDataStream(IDefaultDpfFunction.View view, DpfDataModel model) {
        if (model.isSuccessful()) {
            if (DPF_STYLE == 2) {
                setTest(dynamicInfo);
            }
            startRecord();
            view.setStopBtn();
        } else {
            model.setMessageAlert(true);
            view.onUpdateDataModel(model);
        }
        getUiHelper().dismissProgress();
    }

    /**
     * After the stream stops, style 1 starts the test and style 3 reads DTCs, and in both cases
     * the progress stays up for that task. Any other style just dismisses it.
     */
    public void afterStopDataStream(IDefaultDpfFunction.View view, DpfDataModel model) {
        view.setReadBtn();
        if (DPF_STYLE == 1) {
            setTest(dynamicInfo);
        } else if (DPF_STYLE == 3) {
            //读故障码
            start(TaskEnums.READ_DTC.ordinal());
        } else {
            getUiHelper().dismissProgress();
        }
    }

    /**
     * For style 1, polling continues until a non-empty condition list arrives, then it stops
     * (resetting DPF_STYLE) and the conditions are shown. Style 2 refreshes the view on every
     * poll, and other styles ignore the result.
     */
    public void updateNotification(IDefaultDpfFunction.View view, DpfDataModel model) {
        if (DPF_STYLE == 1) {
            List<DpfConditionEntity> dpfConditionList = model.dpfConditionList;
            if (null != dpfConditionList && dpfConditionList.size() > 0) {
                stopGetNotification();
                view.updateDpfCondition(dpfConditionList);
            }
        } else if (DPF_STYLE == 2) {
            view.updateDpf();
        }
    }

    /**
     * This only disposes the interval and issues no stop for the RECORDING task; repeated calls do
     * nothing.
     */
    public void closeRecord() {
        if (recordingDisposable != null) {
            recordingDisposable.dispose();
            recordingDisposable = null;
            Log.i("dpf", "closeRecordingDisposable");
        }
    }

    @Override
    public void readDpfTestInfo() {
        start(TaskEnums.READ_TEST_INFOS.ordinal());
    }

    @Override
    public void readDtc() {
        // The style is set before branching, so when recording is active, afterStopDataStream sees
        // 3 and reads DTCs after the stream stops.
        DPF_STYLE = 3;
        if (isRecording()) {
            stopReadDataStream();
        } else {
            getUiHelper().showProgress();
            start(TaskEnums.READ_DTC.ordinal());
        }
    }

    @Override
    public void dpfCondition(DynamicInfoEntity dynamicInfo) {
        // The entity is saved because afterStopDataStream starts the test with it once the stream
        // has stopped.
        this.dynamicInfo = dynamicInfo;
        DPF_STYLE = 1;
        if (isRecording()) {
            stopReadDataStream();
        } else {
            getUiHelper().showProgress();
            setTest(dynamicInfo);
        }
    }

    @Override
    public void startDpf(DynamicInfoEntity dynamicInfo) {
        this.dynamicInfo = dynamicInfo;
        DPF_STYLE = 2;
        // If recording is already running, the test starts at once; otherwise the stream is read
        // first, and afterReadDataStream starts the test because the style is 2.
        if (isRecording()) {
            setTest(this.dynamicInfo);
        } else {
            readDataStream();
        }
    }

    protected void setTest(DynamicInfoEntity dynamicInfo) {
        // Notification polling begins before the test task is started.
        startGetNotification();
        start(TaskEnums.START_TEST.ordinal(), dynamicInfo);
    }

    @Override
    public void readDataStream() {
        getUiHelper().showProgress();
        start(TaskEnums.READ_DATA_STREAM.ordinal());
    }

    @Override
    public void startRecord() {
        // Closing first ensures that a second call does not leave the earlier interval running.
        closeRecord();
        start(TaskEnums.RECORDING.ordinal());
    }

    @Override
    public boolean isRecording() {
        // The recording state comes from the data model, not from recordingDisposable.
        return super.$dataModel().isRecording();
    }

    @Override
    public void stopReadDataStream() {
        // The local interval is stopped before the stream stop is requested from the device.
        closeRecord();
        getUiHelper().showProgress();
        start(TaskEnums.STOP_READ_DATA_STREAM.ordinal());
    }

    /**
     * This field is written by the entry points and read later in task callbacks.
     */
    public volatile DynamicInfoEntity dynamicInfo;

    /**
     * 一直询问（每秒调用一次）
     */
    @Override
    public void startGetNotification() {
        // Polling runs only for the technician client; any other type, a null value or a failed
        // read returns without polling.
        ClientType clientType = null;
        try {
            clientType = PreferenceSettings.getInstance().obtainEnumInfo(ClientType.class);
            if (clientType != ClientType.Technician)
                return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Any earlier poll is disposed, so only one poll runs at a time.
        if (null != mDisposable) {
            mDisposable.dispose();
            mDisposable = null;
        }
        Log.i("dpf", "startGetNotification");
        // The first tick fires at once and then one fires each second, and each tick starts the
        // GET_NOTIFICATION task.
        Observable<Long> observable = Observable.interval(0, 1, TimeUnit.SECONDS);
        mDisposable = observable.subscribe(aLong -> {
            start(TaskEnums.GET_NOTIFICATION.ordinal());
        }, Throwable::printStackTrace);
    }

    @Override
    public void stopGetNotification() {
        // The style is reset even when no poll is running.
        DPF_STYLE = -1;
        if (null != mDisposable) {
            Log.i("dpf", "stopGetNotification");
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    @Override
    public void setNotificationCallback(int select, String value) {
        start(TaskEnums.SET_NOTIFICATION_CALLBACK.ordinal(), select, value);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On destroy, the notification poll is stopped first and then the recording interval is
        // closed.
        stopGetNotification();
        closeRecord();
    }
}
