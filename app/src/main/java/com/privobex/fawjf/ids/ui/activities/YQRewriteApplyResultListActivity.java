package com.privobex.fawjf.ids.ui.activities;

import androidx.fragment.app.Fragment;

import com.bless.router.annotation.RouterName;
import com.privobex.fawjf.ids.framework.mvp.view.rewrite.YQRewriteApplyResultListFragemnt;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultFragmentActivity;

/** The user's rewrite applications, where a VHG rewrite goes after the ECU connect. */
@RouterName("rewrite_fota_apply")
public class YQRewriteApplyResultListActivity extends DefaultFragmentActivity {
    @Override
    protected Fragment onProvideFragment() {
        return new YQRewriteApplyResultListFragemnt();
    }
}
