package com.zendador.cloud.platform.strategy.core.framework.activities;

import androidx.fragment.app.Fragment;

import com.bless.router.annotation.RouterName;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultFragmentActivity;
import com.zendador.cloud.platform.strategy.core.framework.mvp.view.DefaultRemoteCallFragment;

/** The remote call screen. */
@RouterName("remote$calling")
public class DefaultRemoteCallActivity extends DefaultFragmentActivity {
    @Override
    protected Fragment onProvideFragment() {
        return new DefaultRemoteCallFragment();
    }
}
