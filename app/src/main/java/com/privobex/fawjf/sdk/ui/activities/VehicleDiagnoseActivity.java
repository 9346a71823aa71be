/*
 * Hosts the vehicle diagnosis screen in one lazily created VehicleDiagnoseFragment and puts a
 * confirmation step in front of leaving it. finish() is intercepted: it does nothing while the
 * fragment reports isReadDtcInfo() or while a quit dialog is already open, and otherwise asks the
 * user to confirm. Confirming can add a looping sound and vibration with a second warning before
 * superFinish() runs. superFinish() disconnects the fragment and then really closes the activity;
 * FinishVehicleDiagnoseEvent calls it directly and skips the dialogs. A connectivity receiver
 * lives from onCreate to onDestroy, and a floating drag button showing the order number is built
 * on the first resume.
 */
package com.privobex.fawjf.sdk.ui.activities;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bless.base.util.UiHandler;
import com.bless.router.annotation.RouterName;
import com.zendador.cloud.platform.strategy.core.bridge.RouterWrapper;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresViewPnl;
import com.zendador.cloud.platform.strategy.core.ui.base.BaseDetectionActivity;
import com.privobex.fawjf.ids.event.FinishVehicleDiagnoseEvent;
import com.privobex.fawjf.ids.helper.AudioHelper;
import com.privobex.fawjf.ids.helper.BoxConnectHelper;
import com.privobex.fawjf.ids.helper.SdkDataHelper;
import com.privobex.fawjf.ids.helper.VideoMeetingDelegate;
import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.framework.mvp.view.VehicleDiagnoseFragment;
import com.privobex.fawjf.sdk.ui.activities.location.NetState;
import com.privobex.fawjf.sdk.widget.shot.DragButtonView;
import com.tencent.mmkv.MMKV;

@RouterName(value = {"app$home", "detection$menu$vehicle"})
@RequiresViewPnl("app$home")
public class VehicleDiagnoseActivity extends BaseDetectionActivity {

    protected VehicleDiagnoseFragment fragment;
    // Set to true when the quit dialog opens. Only the cancel button sets it back to false, so
    // further finish() calls while the dialog is up show no second dialog. After a confirm it
    // stays true.
    protected boolean hasFinish = false;
    private DragButtonView dragButtonView;
    private NetState locatiopnBroadcast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableBottomControlBar(false);
        FinishVehicleDiagnoseEvent event = FinishVehicleDiagnoseEvent.get();
        // Unregisters this activity before registering it again, then sends the event straight to
        // superFinish, which skips the quit dialog in finish().
        event.unregister(this);
        event.register(this, finishEvent -> superFinish());

        locatiopnBroadcast = new NetState();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Must stay paired with unregisterReceiver in onDestroy, or the receiver outlives the
        // activity.
        registerReceiver(locatiopnBroadcast, intentFilter);
        MMKV.initialize(getContext());
    }

    @Override
    protected Fragment onProvideFragment() {
        // Created once and kept in the field, because dismissRemoteStatusView, finish and
        // superFinish all reach the fragment through this same field.
        if (fragment == null) {
            fragment = new VehicleDiagnoseFragment();
        }
        return fragment;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The video meeting delegate sees the permission result before the base activity handles
        // it.
        VideoMeetingDelegate.get().onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRemoteBackMenu() {
        RouterWrapper.newBuilder(this).setRouterName("remote$calling").build().start();
    }

    @Override
    protected void dismissRemoteStatusView() {
        super.dismissRemoteStatusView();
        if (null != fragment) {
            fragment.dismissNetworkLatencyActionView();
        }
    }

    @Override
    public void finish() {
        // While the fragment is reading, every finish request is dropped without a dialog, and
        // hasFinish is left unchanged.
        if (null != fragment && fragment.isReadDtcInfo()) {
            return;
        }
        if (!hasFinish) {
            hasFinish = true;
        } else {
            return;
        }
        getUiHelper()
                .showTips(0, R.string.detection_connect_tips_quit_detection,
                        R.string.label_dialog_button_confirm, (on, w) -> {
                            // The take-away-box warning appears only when the session is not
                            // advance and a VCI box is connected; otherwise confirming closes the
                            // screen at once.
                            if (!SdkDataHelper.get().isAdvance() && BoxConnectHelper.getInstance().hasVciConnected()) {
                                AudioHelper.get(getContext()).setLoop(true).setVibrator(true).play();
                                // The second dialog opens 100 ms after the first confirm.
                                UiHandler.runOnUiThreadDelayed(() -> getUiHelper()
                                        .showTips(
                                                R.string.warning_take_away_box_title,
                                                R.string.warning_take_away_box_message,
                                                R.string.label_dialog_button_confirm, (on1, w1) -> {
                                                    // The alert was set to loop, so it must be stopped
                                                    // here, before closing.
                                                    AudioHelper.get(getContext()).stop();
                                                    superFinish();
                                                }), 100);
                            } else {
                                superFinish();
                            }
                        },
                        R.string.label_dialog_button_cancel, (on, w) -> hasFinish = false);
    }

    // The fragment is disconnected first, then the real Activity.finish runs; both the confirm
    // path and the finish event end here.
    protected void superFinish() {
        if (null != fragment) {
            fragment.disconnect();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(locatiopnBroadcast);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The button is built once and reused on later resumes, but show() runs on every resume.
        if (dragButtonView == null) {
            dragButtonView = new DragButtonView(this);
            dragButtonView.setContentView(getWindow().getDecorView());
            //设置订单编号
            String orderNumber = SdkDataHelper.get().getOrderNumber();
            dragButtonView.setContent1(orderNumber);
            dragButtonView.setContent2("");
        }
        dragButtonView.show();

    }
}
