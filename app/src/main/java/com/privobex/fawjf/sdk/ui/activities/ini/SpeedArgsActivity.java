/*
 * Hosts a new SpeedArgsFragment as the base fragment activity's content; the VHG subclass inherits
 * this and shows the same fragment.
 */
package com.privobex.fawjf.sdk.ui.activities.ini;

import androidx.fragment.app.Fragment;

import com.privobex.fawjf.sdk.framework.mvp.view.SpeedArgsFragment;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultFragmentActivity;

/** The speed-args screen ("diagnosis$speed_args") for boxes other than VHG. */
public class SpeedArgsActivity extends DefaultFragmentActivity {
    @Override
    protected Fragment onProvideFragment() {
        return new SpeedArgsFragment();
    }
}
