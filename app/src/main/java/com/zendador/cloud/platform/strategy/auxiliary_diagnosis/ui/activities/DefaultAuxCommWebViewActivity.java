package com.zendador.cloud.platform.strategy.auxiliary_diagnosis.ui.activities;

import androidx.fragment.app.Fragment;

import com.bless.router.annotation.RouterName;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultFragmentActivity;

/** The auxiliary-diagnosis web screen: a DefaultAuxCommWebViewFragment fed by the route params. */
@RouterName("app$auxiliary_diagnosis")
public class DefaultAuxCommWebViewActivity extends DefaultFragmentActivity {

    /** By name: the fragment is one of the hand-woven callers, compiled after the aspect weaving (pom "woven-callers"). */
    static final String FRAGMENT = "com.zendador.cloud.platform.strategy.auxiliary_diagnosis.framework.mvp.view.DefaultAuxCommWebViewFragment";

    protected Fragment fragment;

    @Override
    protected Fragment onProvideFragment() {
        if (fragment == null) {
            fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), FRAGMENT);
        }
        return fragment;
    }
}
