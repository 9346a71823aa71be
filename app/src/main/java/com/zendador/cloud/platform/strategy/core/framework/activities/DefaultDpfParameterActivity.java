/*
 * Hosts the DPF data-stream parameter choice, opened through the router name
 * detection$diagnosis$dpf_parameter. The base class puts the returned
 * DefaultDpfTestTemplateContainerFragment in its container the first time the screen is created.
 */
package com.zendador.cloud.platform.strategy.core.framework.activities;

import androidx.fragment.app.Fragment;

import com.bless.router.annotation.RouterName;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultFragmentActivity;
import com.zendador.cloud.platform.strategy.core.framework.mvp.view.DefaultDpfTestTemplateContainerFragment;

/** The choice of the DPF data-stream parameters. */
@RouterName("detection$diagnosis$dpf_parameter")
public class DefaultDpfParameterActivity extends DefaultFragmentActivity {
    @Override
    protected Fragment onProvideFragment() {
        // Each call builds a new fragment, but the base class calls this only when the container
        // holds none, so a restored fragment is kept.
        return new DefaultDpfTestTemplateContainerFragment();
    }
}
