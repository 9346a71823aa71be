/*
 * Shows the DPF regeneration screen by returning a new DefaultDpfFragment, which the
 * single-fragment base class places in its container only when that container is empty.
 */
package com.zendador.cloud.platform.strategy.core.framework.activities;

import androidx.fragment.app.Fragment;

import com.zendador.cloud.platform.strategy.core.framework.base.DefaultFragmentActivity;
import com.zendador.cloud.platform.strategy.core.framework.mvp.view.DefaultDpfFragment;

/** The DPF regeneration screen. */
public class DefaultDpfActivity extends DefaultFragmentActivity {
    @Override
    protected Fragment onProvideFragment() {
        return new DefaultDpfFragment();
    }
}
