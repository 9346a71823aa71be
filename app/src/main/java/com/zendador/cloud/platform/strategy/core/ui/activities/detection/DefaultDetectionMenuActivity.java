/*
 * Supplies the menu fragment through onProvideFragment, creating it on the first call so that
 * later calls return the same instance.
 */
package com.zendador.cloud.platform.strategy.core.ui.activities.detection;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.zendador.cloud.platform.strategy.core.framework.base.DefaultFragmentActivity;
import com.zendador.cloud.platform.strategy.core.framework.mvp.view.DefaultDetectionMenuFragment;

/** The detection main menu screen: one menu fragment, kept in fragment. */
public class DefaultDetectionMenuActivity extends DefaultFragmentActivity {
    protected Fragment fragment;

    @Override
    protected Fragment onProvideFragment() {
        if (fragment == null) {
            fragment = new DefaultDetectionMenuFragment();
        }
        return fragment;
    }

    /**
     * Returns the activity itself, typed as Activity, for callers that need the screen rather than
     * a plain Context.
     */
    public Activity getContext() {
        return this;
    }
}
