/*
 * DTC item screen whose closing goes through the fragment: finish asks DtcItemFragment to close
 * the item and ends the activity only in that callback. In the remote technician and expert
 * meeting displays, a close-item message also closes the screen; it can come from the remote
 * bridge or from DtcControllerHandler.
 */
package com.privobex.fawjf.sdk.ui.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.bless.router.Router;
import com.bless.router.annotation.RouterName;
import com.bless.router.annotation.RouterParam;
import com.zendador.cloud.platform.strategy.core.framework.controller.DtcControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DtcInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnDtcCloseItemListener;
import com.zendador.cloud.platform.strategy.core.modules.umeng.config.UmengPageTrace;
import com.zendador.cloud.platform.strategy.core.ui.base.BaseDetectionActivity;
import com.privobex.fawjf.sdk.framework.mvp.view.DtcItemFragment;

@RouterName("detection$one_key$dtc_item")
@UmengPageTrace
public class DtcItemActivity extends BaseDetectionActivity {
    protected DtcItemFragment fragment;
    /**
     * Router.inject fills this from the route parameter of the same name, and it runs before
     * super.onCreate. The value then decides whether the bottom control bar is shown; it starts as
     * true.
     */
    @RouterParam("showBottomBar")
    protected boolean showBottomBar = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Router.inject(this);
        super.onCreate(savedInstanceState);
        this.enableBottomControlBar(showBottomBar);
    }

    @Override
    protected Fragment onProvideFragment() {
        if (fragment == null) {
            fragment = new DtcItemFragment();
        }
        return fragment;
    }

    @Override
    public void finish() {
        if (fragment != null) {
            // The activity finishes only when the fragment's close callback fires, and the
            // callback's argument is ignored. If the callback never fires, the activity stays
            // open.
            fragment.closeItem(b-> {
                super.finish();
            });
        } else {
            super.finish();
        }
    }

    @Override
    protected void onRemoteBackMenu() {
        // The back in remote assistance closes the item too, which tells the other side.
        finish();
    }

    @Override
    public void onDisplayTechnicianRemote() {
        OnDtcCloseItemListener listener = new OnDtcCloseItemListener() {
            @Override
            protected void onCloseDtcItem(DtcInfoDataModel dtcInfo) {
                DtcItemActivity.this.finish();
            }
        };
        // The same listener is added to both the remote message bridge and DtcControllerHandler,
        // so a close from either source finishes the screen.
        getRemoteModeBridge().addRemoteMessageListener(listener);
        DtcControllerHandler.registerCloseItemListener(listener);
    }

    @Override
    public void onDisplayExpertMeeting() {
        OnDtcCloseItemListener listener = new OnDtcCloseItemListener() {
            @Override
            protected void onCloseDtcItem(DtcInfoDataModel dtcInfo) {
                // Calls the superclass finish directly, skipping the fragment's closeItem step
                // that this class's finish would run.
                DtcItemActivity.super.finish();
            }
        };
        getRemoteModeBridge().addRemoteMessageListener(listener);
        DtcControllerHandler.registerCloseItemListener(listener);
    }
}
