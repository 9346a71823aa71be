/*
 * DTC info screen that supplies YQDtcInfoFragment as its content and overlays a drag button
 * showing the order number. On creation it re-points the "diagnosis$yq_dtc_item" route to match
 * the current remote mode.
 */
package com.privobex.fawjf.sdk.ui.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.bless.router.annotation.RouterName;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresViewPnl;
import com.zendador.cloud.platform.strategy.core.modules.umeng.config.UmengPageTrace;
import com.zendador.cloud.platform.strategy.core.ui.activities.detection.diagnosis.DefaultDtcInfoActivity;
import com.privobex.fawjf.ids.helper.SdkDataHelper;
import com.privobex.fawjf.sdk.framework.mvp.view.YQDtcInfoFragment;
import com.privobex.fawjf.sdk.helper.FawjsRouterHelper;
import com.privobex.fawjf.sdk.widget.shot.DragButtonView;

@RouterName("detection$diagnosis$dtc_info")
@RequiresViewPnl("detection$diagnosis$dtc_info")
@UmengPageTrace
public class DtcInfoActivity extends DefaultDtcInfoActivity {
    private DragButtonView dragButtonView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes the bridge's remote-mode flag, so later navigation to the DTC item route opens
        // the remote or the auxiliary activity. This runs on every creation, including
        // recreations.
        FawjsRouterHelper.getInstance().changeDtcRouter(getRemoteModeBridge().isRemoteMode());
    }

    @Override
    protected Fragment onProvideFragment() {
         // Uses the inherited fragment field, creating it once and reusing it.
         if (fragment == null) {
            fragment = new YQDtcInfoFragment();
        }
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The button is built once per activity instance, with the order number as its first text
        // and an empty second text. Each later resume only shows it again.
        if (dragButtonView == null) {
            dragButtonView = new DragButtonView(this);
            dragButtonView.setContentView(getWindow().getDecorView());
            String orderNumber = SdkDataHelper.get().getOrderNumber();
            dragButtonView.setContent1(orderNumber);
            dragButtonView.setContent2("");
        }
        dragButtonView.show();
    }
}
