package com.zendador.cloud.platform.strategy.core.ui.activities;

import androidx.fragment.app.Fragment;

import com.bless.router.annotation.RouterName;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultFragmentActivity;
import com.zendador.cloud.platform.strategy.core.ui.fragments.commweb.DefaultCommWebViewFragment;

/** The generic web screen: a DefaultCommWebViewFragment fed by the route params (url, title, params, userId, token, isNeedRefresh). */
@RouterName("app$comm_web_view")
public class DefaultCommWebViewActivity extends DefaultFragmentActivity {

    protected DefaultCommWebViewFragment fragment;

    @Override
    protected Fragment onProvideFragment() {
        if (fragment == null) {
            fragment = new DefaultCommWebViewFragment();
        }
        return fragment;
    }
}
