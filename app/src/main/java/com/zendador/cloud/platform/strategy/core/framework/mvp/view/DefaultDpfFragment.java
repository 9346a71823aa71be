/*
 * Runs a staged DPF screen that is driven by its presenter: onDisplay wires the buttons and
 * event-bus listeners, the button handlers call the presenter, and the presenter calls back into
 * the update methods, which swap panels and buttons by visibility. The stages go from reading
 * fault codes to a condition check, then start, progress and finish, after which a delayed event
 * puts the screen back in its initial state. Values come from the presenter's DpfDataModel, read
 * through getDataModel, which may be null. The delayed 5000 ms posts are held in composite and the
 * elapsed-time ticker in mTimerDisposable, and onDestroy releases both.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.view;

import android.view.View;

import androidx.annotation.Nullable;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dynamic.DynamicInfoEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dynamic.DynamicParameterInfoEntity;
import com.zendador.cloud.platform.sdk.core.bridge.assist.Check;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.bridge.ObservableHelper;
import com.zendador.cloud.platform.strategy.core.bridge.RouterWrapper;
import com.zendador.cloud.platform.strategy.core.domain.DpfConditionEntity;
import com.zendador.cloud.platform.strategy.core.domain.model.ParameterItemModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DpfDataModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.ParameterMonitorDataModel;
import com.zendador.cloud.platform.strategy.core.framework.event.CurveChartTestEvent;
import com.zendador.cloud.platform.strategy.core.framework.event.DpfEvent;
import com.zendador.cloud.platform.strategy.core.framework.mvp.function.IDefaultDpfFunction;
import com.zendador.cloud.platform.strategy.core.framework.mvp.holder.DefaultDpfViewHolder;
import com.zendador.cloud.platform.strategy.core.framework.mvp.presenter.DefaultDpfPresenterImpl;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;
import com.zendador.cloud.platform.strategy.core.tools.FormatHelper;
import com.zendador.cloud.platform.strategy.core.ui.base.remote.BaseRemoteFragment;
import com.zendador.nucleus.factory.RequiresPresenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RequiresPresenter(DefaultDpfPresenterImpl.class)
public class DefaultDpfFragment extends BaseRemoteFragment<DefaultDpfPresenterImpl, DpfDataModel> implements IDefaultDpfFunction.View {

    protected int visible = View.VISIBLE;
    protected int gone = View.GONE;

    /**
     * Holds only the elapsed-time ticker, and is null while no ticker runs, so stopTimer can be
     * called any number of times.
     */
    public Disposable mTimerDisposable;
    /**
     * Collects the delayed event posts, so clearing it cancels any pending automatic condition
     * check or restart.
     */
    public CompositeDisposable composite = new CompositeDisposable();

    protected DefaultDpfViewHolder mViewHolder;

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitle(getString(R.string.title_dpf_fragment));
    }

    public boolean isRecording() {
        DefaultDpfPresenterImpl presenter = getPresenter();
        // A detached screen has no presenter and counts as not recording.
        return null != presenter ? presenter.isRecording() : false;
    }

    public boolean isNotRecorded() {
        boolean recording = isRecording();
        // While recording, the prompt's confirm button stops the read, but this call still returns
        // false, so the caller skips its action and the user has to click again.
        if (recording) {
            getUiHelper().showTips("请先停止读取数据流", "确定", (dialogInterface, i) -> stopRead(), "取消", null);
        }
        return !recording;
    }

    @Nullable
    public DpfDataModel getDataModel() {
        DefaultDpfPresenterImpl presenter = getPresenter();
        // Null without a presenter; the methods below check for that before they read fields.
        return null != presenter ? presenter.$dataModel() : null;
    }

    public void stopRead() {
        DefaultDpfPresenterImpl presenter = getPresenter();
        if (null != presenter) {
            // Notifications are stopped before the stream read, and both steps are skipped when no
            // presenter is attached.
            presenter.stopGetNotification();
            presenter.stopReadDataStream();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing composite stops a pending 5000 ms post from firing an event after the screen is
        // gone.
        composite.clear();
        stopTimer();
    }

    @Override
    protected void onDisplay() {
        super.onDisplay();

        // Each screen reads the test info, as the first one does: the controller, and its model, outlive the screen.
        getPresenter().readDpfTestInfo();

        // Puts the shared read/stop button back into its read state every time the screen is
        // shown.
        setReadBtn();
        mViewHolder.btnParameterSetting.setOnClickListener(view -> settingParams());
        mViewHolder.btnDpfCondition.setOnClickListener(view -> dpfConditionEvent());
        mViewHolder.btnReadDtc.setOnClickListener(view -> readDtc());
        mViewHolder.btnStartDpf.setOnClickListener(view -> startDpfEvent());
        // Stopping is done through the presenter's notification callback with code 255 and empty
        // text, not through a separate stop call.
        mViewHolder.btnStopDpf.setOnClickListener(view -> getPresenter().setNotificationCallback(255, ""));
        mViewHolder.btnDpfCancel.setOnClickListener(view -> onBackPressed());
        mViewHolder.btnRestart.setOnClickListener(view -> dpfRestartEvent());
        // These listeners close the delayed hops: finishDpf's timer posts dpfRestart, the
        // no-fault-code timer posts dpfConditionDelay, and the template container posts
        // updateParams after it refills selectedParamItems.
        DpfEvent.dpfRestart().register(this, v -> dpfRestart());
        CurveChartTestEvent.recording().register(this, this::updateDataStream);
        DpfEvent.dpfConditionDelay().register(this, v -> dpfConditionEvent());
        DpfEvent.updateParams().register(this, v -> showDataStream(getDataModel().selectedParamItems));
    }

    protected void settingParams() {
        // The parameter-setting route opens only when no stream is being recorded.
        if (isNotRecorded()) {
            RouterWrapper.newBuilder(this)
                    .setRouterName("detection$diagnosis$dpf_parameter")
                    .build().start();
        }
    }


    protected void readDtc() {
        // Parameter settings stay hidden from the fault-code read onward, and dpfRestartEvent
        // shows them again.
        mViewHolder.btnParameterSetting.setVisibility(gone);
        getPresenter().readDtc();
    }

    @Override
    protected int onBindContentLayoutId() {
        return DefaultDpfViewHolder.LAYOUT_ID;
    }

    @Override
    protected void onContentLayoutCreated(View view) {
        mViewHolder = new DefaultDpfViewHolder(view);
    }

    @Override
    public void onDisplayTechnicianLocal() {

    }

    @Override
    public void onDisplayTechnicianRemote() {

    }

    @Override
    public void onDisplayExpertPlayback() {

    }

    @Override
    public void onDisplayExpertRemote() {

    }

    @Override
    public void showDataStream(List<ParameterItemModel> list) {
        mViewHolder.streamAdapter.setData(list);
    }


    /**
     * 更新数据流
     */
    public void updateDataStream(ParameterMonitorDataModel parameterDataModel) {
        // Registered as the CurveChartTestEvent recording listener, so live values reach the
        // adapter without replacing its list.
        mViewHolder.streamAdapter.updateDataStream(parameterDataModel);
    }

    /**
     * 根据故障码更新UI
     */
    @Override
    public void updateViewWithDtc(List<String> textList) {
        mViewHolder.dtcAdapter.setData(textList);
        mViewHolder.llDtc.setVisibility(visible);
        mViewHolder.btnReadDtc.setVisibility(gone);
        mViewHolder.btnReadDataStream.setVisibility(gone);
        //无故障码，提示并在倒计时后检查再生条件
        if (Check.isEmpty(textList)) {
            mViewHolder.rvDtc.setVisibility(gone);
            mViewHolder.tvDtcTips.setText(R.string.tips_dpf_has_no_dtc_and_count_down);
            composite.add(ObservableHelper.timer(5000).subscribe(aLong -> DpfEvent.dpfConditionDelay().post()));
        } else {
            mViewHolder.rvDtc.setVisibility(visible);
            mViewHolder.tvDtcTips.setText(R.string.tips_dpf_has_dtc);
            mViewHolder.btnDpfCondition.setText(R.string.label_dpf_continue_condition);
            mViewHolder.btnDpfCancel.setVisibility(visible);
            mViewHolder.btnDpfCondition.setVisibility(visible);
        }
    }

    @Override
    public void updateDpfCondition(List<DpfConditionEntity> textList) {
        mViewHolder.llDpfCondition.setVisibility(visible);
        mViewHolder.conditionAdapter.setData(textList);

        // Stays false when there is no data model, so the screen falls back to the re-check and
        // cancel path.
        boolean enable = false;
        DpfDataModel dataModel = getDataModel();
        if (null != dataModel) {
            mViewHolder.tvDpfConditionTips.setText(dataModel.dpfCondition);
            // Once the countdown has run, the countdown tip is swapped for the plain no-fault-code
            // tip.
            if (Check.isEmpty(dataModel.dtcItems)) {
                mViewHolder.tvDtcTips.setText(R.string.tips_dpf_has_no_dtc);
            }
            enable = dataModel.isDpfConditionOK;
        }

        // A passed check swaps the condition and cancel buttons for start; a failed one relabels
        // the condition button for another try.
        if (enable) {
            mViewHolder.btnDpfCondition.setVisibility(gone);
            mViewHolder.btnStartDpf.setVisibility(visible);
            mViewHolder.btnDpfCancel.setVisibility(gone);
        } else {
            mViewHolder.btnDpfCancel.setVisibility(visible);
            mViewHolder.btnDpfCondition.setVisibility(visible);
            mViewHolder.btnDpfCondition.setText(R.string.label_dpf_re_condition);
        }
    }

    @Override
    public void updateDpf() {
        // Hides the fault-code and condition panels and their buttons, leaving stop as the only
        // action while the progress panel shows.
        mViewHolder.llDtc.setVisibility(gone);
        mViewHolder.btnStartDpf.setVisibility(gone);
        mViewHolder.btnDpfCancel.setVisibility(gone);
        mViewHolder.btnStopDpf.setVisibility(visible);

        mViewHolder.llDpfCondition.setVisibility(gone);
        mViewHolder.btnDpfCondition.setVisibility(gone);

        mViewHolder.llDpfProcess.setVisibility(visible);
        mViewHolder.tvDpfProcessTime.setVisibility(visible);
        mViewHolder.tvDpfProcessNotification.setVisibility(visible);

        DpfDataModel dataModel = getDataModel();
        if (null != dataModel) {
            mViewHolder.tvDpfProcessNotification.setText(dataModel.dpfMsg);
        }
    }

    @Override
    public void finishDpf(boolean isSuccess) {
        // The ticker and stream read stop before the result shows. The automatic restart posted at
        // the end can be pre-empted by the restart button, because dpfRestartEvent clears
        // composite.
        stopTimer();
        stopRead();
        mViewHolder.btnStopDpf.setVisibility(gone);
        mViewHolder.btnRestart.setVisibility(visible);
        mViewHolder.btnDpfCancel.setVisibility(visible);

        mViewHolder.tvDpfProcessTime.setVisibility(gone);
        mViewHolder.tvDpfProcessNotification.setVisibility(gone);
        mViewHolder.tvDpfProcessTips.setText(isSuccess ? R.string.tips_dpf_finish_successfully : R.string.tips_dpf_finish_unsuccessfully);
        composite.add(ObservableHelper.timer(5000).subscribe(aLong -> DpfEvent.dpfRestart().post()));
    }

    public void dpfRestart() {
        // The event path also resets the stream button to reading, which the restart button's
        // direct call to dpfRestartEvent does not do.
        dpfRestartEvent();
        setReadBtn();
    }

    public void dpfRestartEvent() {
        // Clearing composite first stops an earlier delayed post from pushing the screen into a
        // stage again after the reset.
        composite.clear();
        mViewHolder.btnRestart.setVisibility(gone);
        mViewHolder.btnDpfCancel.setVisibility(gone);

        mViewHolder.llDpfProcess.setVisibility(gone);
        mViewHolder.btnReadDtc.setVisibility(visible);
        mViewHolder.btnReadDataStream.setVisibility(visible);
        mViewHolder.btnParameterSetting.setVisibility(visible);
    }

    @Override
    public void setReadBtn() {
        mViewHolder.btnReadDataStream.setText(R.string.label_dpf_read_data_stream);
        // Each listener is created once and reused, so setReadBtn and setStopBtn just swap label
        // and listener on the same button.
        if (null == readDataStream) {
            readDataStream = view -> getPresenter().readDataStream();
        }
        mViewHolder.btnReadDataStream.setOnClickListener(readDataStream);
    }

    @Override
    public void setStopBtn() {
        mViewHolder.btnReadDataStream.setText(getString(R.string.label_dpf_stop_read_data_stream));
        if (null == stopDataStream) {
            stopDataStream = view -> stopRead();
        }
        mViewHolder.btnReadDataStream.setOnClickListener(stopDataStream);
    }

    protected View.OnClickListener readDataStream, stopDataStream;

    @Override
    public void startTimer() {
        // Stopping first keeps a single ticker running. interval(0, 1, SECONDS) emits 0 at once
        // and then one more each second, so aLong is the number of elapsed seconds, for example 65
        // after a minute and five seconds.
        stopTimer();
        mTimerDisposable = ObservableHelper.interval(0, 1, TimeUnit.SECONDS)
                .subscribe(aLong -> mViewHolder.tvDpfProcessTime.setText(String.format("计时：%s", FormatHelper.time(aLong))));
    }

    @Override
    public void stopTimer() {
        if (mTimerDisposable != null) {
            mTimerDisposable.dispose();
            mTimerDisposable = null;
        }
    }

    public void dpfConditionEvent() {
        // Builds a one-parameter request with value "1" and writes it into the model's
        // dpfDynamicInfoEntity, replacing that entity's parameter list. A fresh entity is used
        // when there is no model.
        DynamicParameterInfoEntity info = new DynamicParameterInfoEntity();
        List<DynamicParameterInfoEntity> list = new ArrayList<>();
        info.value = "1";
        list.add(info);
        DpfDataModel dataModel = getDataModel();
        DynamicInfoEntity dynamicInfoEntity = null != dataModel ? dataModel.dpfDynamicInfoEntity : new DynamicInfoEntity();
        dynamicInfoEntity.dynamicParameterInfos = list;
        getPresenter().dpfCondition(dynamicInfoEntity);
    }

    public void startDpfEvent() {
        // Builds the same one-parameter request as dpfConditionEvent but with value "2", sends it
        // as the start request, and then starts the elapsed-time ticker.
        DynamicParameterInfoEntity info = new DynamicParameterInfoEntity();
        List<DynamicParameterInfoEntity> list = new ArrayList<>();
        info.value = "2";
        list.add(info);
        DpfDataModel dataModel = getDataModel();
        mViewHolder.tvDpfProcessTips.setText(R.string.tips_dpf_start);
        DynamicInfoEntity dynamicInfoEntity = null != dataModel ? dataModel.dpfDynamicInfoEntity : new DynamicInfoEntity();
        dynamicInfoEntity.dynamicParameterInfos = list;
        getPresenter().startDpf(dynamicInfoEntity);
        startTimer();
    }
}
