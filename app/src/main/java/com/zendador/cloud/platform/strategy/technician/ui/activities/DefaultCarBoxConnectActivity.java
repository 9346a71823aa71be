/*
 * Shows DefaultCarBoxConnectFragment as this activity's content: the DefaultFragmentActivity base
 * takes its fragment from onProvideFragment, which returns a new instance on each call.
 */
package com.zendador.cloud.platform.strategy.technician.ui.activities;

import androidx.fragment.app.Fragment;

import com.zendador.cloud.platform.strategy.core.framework.base.DefaultFragmentActivity;
import com.zendador.cloud.platform.strategy.technician.framework.mvp.view.DefaultCarBoxConnectFragment;

/** Hosts the box connection screen. */
public class DefaultCarBoxConnectActivity extends DefaultFragmentActivity {

    @Override
    protected Fragment onProvideFragment() {
        return new DefaultCarBoxConnectFragment();
    }
}
