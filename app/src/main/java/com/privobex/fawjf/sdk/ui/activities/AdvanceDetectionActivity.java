/*
 * Diagnostic device screen hosting AdvanceDetectionFragment, with a connectivity-change receiver
 * registered while the activity is alive. It guards closing: if a VCI is still connected, finish
 * plays a looping alarm with vibration and shows a take-away-box warning. Only the dialog's
 * confirm button then actually closes the activity.
 */
package com.privobex.fawjf.sdk.ui.activities;

import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.bless.base.util.UiHandler;
import com.bless.router.annotation.RouterName;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultFragmentActivity;
import com.zendador.cloud.platform.strategy.core.modules.umeng.config.UmengPageTrace;
import com.privobex.fawjf.ids.helper.AudioHelper;
import com.privobex.fawjf.ids.helper.BoxConnectHelper;
import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.framework.mvp.view.AdvanceDetectionFragment;
import com.privobex.fawjf.sdk.ui.activities.location.NetState;

@RouterName("diagnostic_device")
@UmengPageTrace
public class AdvanceDetectionActivity extends DefaultFragmentActivity {
    /**
     * Created on the first request and reused afterwards; superFinish also tells it to finish.
     */
    protected AdvanceDetectionFragment fragment;
    private NetState locatiopnBroadcast;

    @Override
    protected Fragment onProvideFragment() {
        if (fragment == null) {
            fragment = new AdvanceDetectionFragment();
        }
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onDestroy unregisters this same receiver, so the register and unregister calls must stay
        // paired.
        locatiopnBroadcast = new NetState();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(locatiopnBroadcast,filter);
    }

    @Override
    protected void onDestroy() {
        if (locatiopnBroadcast != null) {
            unregisterReceiver(locatiopnBroadcast);
        }
        super.onDestroy();
    }

    /**
     * The first finish call sets this flag, so repeated calls return at once without restarting
     * the alarm or showing a second dialog. It is never reset.
     */
    protected boolean hasFinish = false;
    @Override
    public void finish() {
        if(!this.hasFinish){
            this.hasFinish = true;
        }else{
            return;
        }

        // When no VCI is connected, the activity closes straight away with no warning.
        if(BoxConnectHelper.getInstance().hasVciConnected()) {
            AudioHelper
                    .get(getContext())
                    .setLoop(true)
                    .setVibrator(true)
                    .play();
            // The tip is posted 100 ms later on the UI thread. Its confirm button stops the alarm
            // and calls superFinish, so the activity stays open until the user confirms.
            UiHandler.runOnUiThreadDelayed(
                    ()->{
                        getUiHelper().showTips(
                                R.string.warning_take_away_box_title,
                                R.string.warning_take_away_box_message,
                                R.string.label_dialog_button_confirm,
                                (dialog, which)->{
                                    AudioHelper.get(getContext()).stop();
                                    this.superFinish();
                                });
                    }, 100L);
        }else{
            this.superFinish();
        }
    }

    /**
     * Finishes the fragment before the activity. It calls super.finish directly, so the hasFinish
     * guard and the warning in finish are skipped.
     */
    protected void superFinish(){
        if(fragment != null){
            fragment.finish();
        }
        super.finish();
    }
}
