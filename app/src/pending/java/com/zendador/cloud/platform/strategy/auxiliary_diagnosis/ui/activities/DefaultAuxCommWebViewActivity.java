package com.zendador.cloud.platform.strategy.auxiliary_diagnosis.ui.activities;

import androidx.fragment.app.Fragment;

import com.bless.router.annotation.RouterName;
import com.zendador.cloud.platform.strategy.auxiliary_diagnosis.framework.mvp.view.DefaultAuxCommWebViewFragment;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultFragmentActivity;

/** The auxiliary-diagnosis web screen: a DefaultAuxCommWebViewFragment fed by the route params. */
@RouterName("app$auxiliary_diagnosis")
public class DefaultAuxCommWebViewActivity extends DefaultFragmentActivity {

    protected DefaultAuxCommWebViewFragment fragment;

    @Override
    protected Fragment onProvideFragment() {
        if (fragment == null) {
            fragment = new DefaultAuxCommWebViewFragment();
        }
        return fragment;
    }
}
