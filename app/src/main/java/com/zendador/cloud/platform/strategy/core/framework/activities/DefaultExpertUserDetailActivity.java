/*
 * Shows an expert's detail by returning a new DefaultExpertUserDetailFragment, which the
 * single-fragment base class adds to its container when the container is empty.
 */
package com.zendador.cloud.platform.strategy.core.framework.activities;

import androidx.fragment.app.Fragment;

import com.zendador.cloud.platform.strategy.core.framework.base.DefaultFragmentActivity;
import com.zendador.cloud.platform.strategy.core.framework.mvp.view.DefaultExpertUserDetailFragment;

/** An expert's detail (extra clientId). */
public class DefaultExpertUserDetailActivity extends DefaultFragmentActivity {
    @Override
    protected Fragment onProvideFragment() {
        return new DefaultExpertUserDetailFragment();
    }
}
