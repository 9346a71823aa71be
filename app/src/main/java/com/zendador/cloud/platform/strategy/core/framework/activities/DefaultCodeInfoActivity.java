/*
 * A screen whose only content is a DefaultCodeInfoFragment, handed to the DefaultFragmentActivity
 * base through onProvideFragment; each call returns a new instance.
 */
package com.zendador.cloud.platform.strategy.core.framework.activities;

import androidx.fragment.app.Fragment;

import com.zendador.cloud.platform.strategy.core.framework.base.DefaultFragmentActivity;
import com.zendador.cloud.platform.strategy.core.framework.mvp.view.DefaultCodeInfoFragment;

/** The ECU coding screen. */
public class DefaultCodeInfoActivity extends DefaultFragmentActivity {
    @Override
    protected Fragment onProvideFragment() {
        return new DefaultCodeInfoFragment();
    }
}
