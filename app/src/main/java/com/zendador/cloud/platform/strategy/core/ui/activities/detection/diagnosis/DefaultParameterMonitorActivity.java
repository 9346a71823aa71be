package com.zendador.cloud.platform.strategy.core.ui.activities.detection.diagnosis;

import androidx.fragment.app.Fragment;

import com.bless.router.annotation.RouterName;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultFragmentActivity;

/** The monitor a started parameter test opens. */
@RouterName("detection$diagnosis$parameter_test_monitor")
public class DefaultParameterMonitorActivity extends DefaultFragmentActivity {

    @Override
    protected Fragment onProvideFragment() {
        return new DefaultParameterMonitorChartFragment();
    }

    /** The dynamic test's monitor: its inputs, sent to the box. */
    @RouterName("detection$diagnosis$dynamic_test_monitor")
    public static class DynamicTest extends DefaultParameterMonitorActivity {
        @Override
        protected Fragment onProvideFragment() {
            return new DefaultParameterMonitorSettingFragment();
        }
    }
}
