package com.bless.router.ids;

import android.app.Activity;

import com.bless.router.RouterInitializer;
import com.privobex.fawjf.ids.ui.activities.BoxConnectTipsActivity;
import com.privobex.fawjf.ids.ui.activities.FotaTaskDetailActivity;
import com.privobex.fawjf.ids.ui.activities.RewriteApplyResultDetailActivity;
import com.privobex.fawjf.ids.ui.activities.YQRewriteApplyResultListActivity;
import com.welvivik.serviceexpert.modules.LoginActivity;

import java.util.Map;

/** Maps the @RouterName routes of the ids module's activities. */
public class IdsRouterInitializer implements RouterInitializer {
    @Override
    public void init(Map<String, Class<? extends Activity>> map) {
        // The SDK has no login screen of its own here: the app's login.
        map.put("user$login", LoginActivity.class);
        map.put("sdk_tips", BoxConnectTipsActivity.class);
        map.put("rewrite_fota_detail", FotaTaskDetailActivity.class);
        map.put("rewrite_fota_apply", YQRewriteApplyResultListActivity.class);
        map.put("rewrite_apply_result_detail", RewriteApplyResultDetailActivity.class);
    }
}
