/*
 * Hosts the parameter test screen, where parameters are chosen and monitoring starts, by returning
 * a new DefaultParameterCurveChartTestFragment for the base class to place in its container.
 */
package com.zendador.cloud.platform.strategy.core.framework.activities;

import androidx.fragment.app.Fragment;

import com.zendador.cloud.platform.strategy.core.framework.base.DefaultFragmentActivity;
import com.zendador.cloud.platform.strategy.core.framework.mvp.view.DefaultParameterCurveChartTestFragment;

/** The parameter test: choose the parameters and start monitoring. */
public class DefaultParameterCurveChartTestActivity extends DefaultFragmentActivity {
    @Override
    protected Fragment onProvideFragment() {
        return new DefaultParameterCurveChartTestFragment();
    }
}
