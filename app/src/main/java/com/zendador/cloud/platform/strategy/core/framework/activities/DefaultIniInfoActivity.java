/*
 * Shows the ECU INI info screen by returning a new DefaultIniInfoFragment, which the base class
 * adds once into its single fragment container.
 */
package com.zendador.cloud.platform.strategy.core.framework.activities;

import androidx.fragment.app.Fragment;

import com.zendador.cloud.platform.strategy.core.framework.base.DefaultFragmentActivity;
import com.zendador.cloud.platform.strategy.core.framework.mvp.view.DefaultIniInfoFragment;

/** The ECU INI info screen. */
public class DefaultIniInfoActivity extends DefaultFragmentActivity {
    @Override
    protected Fragment onProvideFragment() {
        return new DefaultIniInfoFragment();
    }
}
