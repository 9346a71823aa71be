/*
 * Shows the online EOL rewrite screen by returning a new DefaultEolRewriteFragment, which the base
 * class adds once into its single fragment container.
 */
package com.zendador.cloud.platform.strategy.core.framework.activities;

import androidx.fragment.app.Fragment;

import com.zendador.cloud.platform.strategy.core.framework.base.DefaultFragmentActivity;
import com.zendador.cloud.platform.strategy.core.framework.mvp.view.DefaultEolRewriteFragment;

/** The online EOL rewrite screen. */
public class DefaultEolRewriteActivity extends DefaultFragmentActivity {
    @Override
    protected Fragment onProvideFragment() {
        return new DefaultEolRewriteFragment();
    }
}
