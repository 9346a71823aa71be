/*
 * Shows a detection page's function menu by returning a new
 * DefaultSimpleDetectionPageMenuFragment, which the single-fragment base class adds once into its
 * container.
 */
package com.zendador.cloud.platform.strategy.core.framework.activities;

import androidx.fragment.app.Fragment;

import com.zendador.cloud.platform.strategy.core.framework.base.DefaultFragmentActivity;
import com.zendador.cloud.platform.strategy.core.framework.mvp.view.DefaultSimpleDetectionPageMenuFragment;

/** The function menu of a detection page. */
public class DefaultSimpleDetectionPageMenuActivity extends DefaultFragmentActivity {
    @Override
    protected Fragment onProvideFragment() {
        return new DefaultSimpleDetectionPageMenuFragment();
    }
}
