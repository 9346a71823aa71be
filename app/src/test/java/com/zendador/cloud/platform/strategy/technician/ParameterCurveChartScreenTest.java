package com.zendador.cloud.platform.strategy.technician;

import android.util.Pair;
import android.widget.ListView;

import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.framework.activities.DefaultParameterCurveChartTestActivity;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiParameterTestController;
import com.zendador.cloud.platform.strategy.core.framework.event.TestTemplateParameterEvent;
import com.zendador.cloud.platform.strategy.core.widget.test.TestTemplateParameterPanel;
import com.zendador.sdk.knife.loader.Knife$$StrategyTechnician$$ControllerLoader;
import com.zendador.sdk.knife.template.ControllerLoader;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** CO4, CO5: the parameter test screen lists the box's parameters in the template panel; ticking one and starting monitors it. */
@RunWith(RobolectricTestRunner.class)
public class ParameterCurveChartScreenTest extends ConnectedBoxTest {

    @Override
    protected Class<? extends ControllerLoader> loader() {
        return Knife$$StrategyTechnician$$ControllerLoader.class;
    }

    @Test
    public void tickedParameterIsMonitored() {
        DefaultParameterCurveChartTestActivity activity = Robolectric.buildActivity(DefaultParameterCurveChartTestActivity.class).setup().get();
        until(() -> activity.findViewById(R.id.test_template_parameter_panel) != null);
        TestTemplateParameterPanel panel = activity.findViewById(R.id.test_template_parameter_panel);
        ListView list = (ListView) panel.getChildAt(panel.getChildCount() - 1);
        until(() -> list.getAdapter().getCount() == 3);

        TestTemplateParameterEvent.selectParameter().post(new Pair<>(1, true));
        until(() -> activity.findViewById(R.id.curve_chart_test_start).isEnabled());
        activity.findViewById(R.id.curve_chart_test_start).performClick();
        RmiParameterTestController controller = ControllerSupportWrapper.getController("parameterTestController");
        until(() -> controller.$model().isSuccessful());
    }
}
