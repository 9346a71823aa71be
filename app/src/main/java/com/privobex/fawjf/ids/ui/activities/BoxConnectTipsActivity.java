package com.privobex.fawjf.ids.ui.activities;

import com.bless.router.annotation.RouterName;
import com.bless.router.annotation.RouterParam;
import com.privobex.fawjf.ids.R;
import com.privobex.fawjf.ids.helper.BoxConnectHelper;
import com.zendador.cloud.platform.strategy.core.framework.activities.DefaultMessageActivity;

/** The terminal tips BoxConnectHelper shows when the vehicle's terminal cannot be used (param type: pre-diagnosis or vehicle diagnosis). */
@RouterName("sdk_tips")
public class BoxConnectTipsActivity extends DefaultMessageActivity {
    @RouterParam("type")
    int type;

    @Override
    protected void onInjected() {
        title = getString(R.string.sdk_tips);
        message = getString(type == BoxConnectHelper.TYPE_PRE_DIAGNOSE ? R.string.sdk_tips_terminal_pre_diagnose : R.string.sdk_tips_terminal_vehicle_diagnose);
    }
}
