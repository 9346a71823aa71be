/*
 * Drives the parameter curve chart screen against the connected box. Parameters are ticked by
 * posting an (index, ticked) pair on the selectParameter event rather than by tapping a row. The
 * start button's enabled state is the sign that the screen has applied the tick. menu taps a
 * title-bar menu item and builds the activity started by the recorded intent. This lets a template
 * created on one screen be picked from another screen and applied back to the first.
 */
package com.zendador.cloud.platform.strategy.technician;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Pair;
import android.widget.EditText;
import android.widget.ListView;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.DiagnoseEcuInfoCompat;
import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.sdk.core.database.db.BusinessTableDao;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.framework.activities.DefaultParameterCurveChartTestActivity;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiParameterTestController;
import com.zendador.cloud.platform.strategy.core.framework.event.TestTemplateParameterEvent;
import com.zendador.cloud.platform.strategy.core.framework.mvp.view.DefaultParameterCurveChartTestFragment;
import com.zendador.cloud.platform.strategy.core.widget.test.TestTemplateParameterPanel;
import com.zendador.sdk.knife.loader.Knife$$StrategyTechnician$$ControllerLoader;
import com.zendador.sdk.knife.template.ControllerLoader;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * CO4, CO5: the parameter test screen lists the box's parameters in the template panel; ticking one and starting monitors
 * it. CO5/ST4: 创建模板 saves the ticked parameters under a name, 选择模板 lists it and a pick ticks them again; opening
 * another panel lists the parameters once.
 */
@RunWith(RobolectricTestRunner.class)
public class ParameterCurveChartScreenTest extends ConnectedBoxTest {

    /**
     * The technician loader supplies the parameter-test controller and the other controllers the
     * screen fetches.
     */
    @Override
    protected Class<? extends ControllerLoader> loader() {
        return Knife$$StrategyTechnician$$ControllerLoader.class;
    }

    /**
     * Takes the panel's last child as its list of parameter rows, whatever children come before
     * it.
     */
    private static ListView rows(TestTemplateParameterPanel panel) {
        return (ListView) panel.getChildAt(panel.getChildCount() - 1);
    }

    /**
     * Taps the item, reads the intent the screen just started and builds that activity from it, so
     * the new screen gets the same extras. A class that cannot be loaded fails the test.
     */
    private static Activity menu(DefaultParameterCurveChartTestActivity activity, int item) {
        tapMenuItem((DefaultParameterCurveChartTestFragment) activity.getSupportFragmentManager().getFragments().get(0), item);
        Intent started = shadowOf(activity).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void createdTemplateIsListedAndPicked() {
        // The DAO is initialized before the screen opens, since the created template is saved and
        // listed later in this test.
        BusinessTableDao.init(RuntimeEnvironment.getApplication());
        // Target ECU info is saved before the activity is built, so the screen starts with this
        // series, model and vehicle config.
        PreferenceSettings.getInstance().saveTargetInfo(GsonConvertFactory.getInstance()
                .fromJson("{ecuSeries:'J6P',ecuModel:'EDC17CV44',vehicleConfig:'CA4250P66K24T1E5'}", DiagnoseEcuInfoCompat.class));
        DefaultParameterCurveChartTestActivity activity = Robolectric.buildActivity(DefaultParameterCurveChartTestActivity.class).setup().get();
        until(() -> activity.findViewById(R.id.test_template_parameter_panel) != null);
        ListView list = rows(activity.findViewById(R.id.test_template_parameter_panel));
        until(() -> list.getAdapter().getCount() == 3);
        // Ticks the parameter at index 1. Start becomes enabled once the screen has applied it.
        TestTemplateParameterEvent.selectParameter().post(new Pair<>(1, true));
        until(() -> activity.findViewById(R.id.curve_chart_test_start).isEnabled());

        // Menu item 1 opens the template-creation screen, which has its own parameter panel.
        Activity create = menu(activity, 1);
        until(() -> create.findViewById(R.id.test_template_parameter_panel) != null);
        ListView createRows = rows(create.findViewById(R.id.test_template_parameter_panel));
        until(() -> createRows.getAdapter().getCount() == 3);
        // After the second panel loads, the first list still has three rows, so the parameters are
        // listed once and not twice.
        assertEquals(3, list.getAdapter().getCount());
        ((EditText) create.findViewById(R.id.test_template_name)).setText("Idle");
        create.findViewById(R.id.test_template_save).performClick();
        // Saving finishes the creation screen, so waiting for isFinishing waits for the save.
        until(create::isFinishing);

        // Unticks index 1 so that start disables. The later template pick must then tick it again.
        TestTemplateParameterEvent.selectParameter().post(new Pair<>(1, false));
        until(() -> !activity.findViewById(R.id.curve_chart_test_start).isEnabled());
        // Menu item 0 opens the template picker. Its list should hold only the saved "Idle".
        ListView templates = menu(activity, 0).findViewById(android.R.id.list);
        until(() -> templates.getAdapter() != null && templates.getAdapter().getCount() == 1);
        assertEquals("Idle", templates.getAdapter().getItem(0));
        // Picking "Idle" ticks its saved parameter again, which shows as start becoming enabled.
        templates.performItemClick(templates.getChildAt(0), 0, 0);
        until(() -> activity.findViewById(R.id.curve_chart_test_start).isEnabled());
    }

    @Test
    public void tickedParameterIsMonitored() {
        DefaultParameterCurveChartTestActivity activity = Robolectric.buildActivity(DefaultParameterCurveChartTestActivity.class).setup().get();
        until(() -> activity.findViewById(R.id.test_template_parameter_panel) != null);
        TestTemplateParameterPanel panel = activity.findViewById(R.id.test_template_parameter_panel);
        // The same last-child lookup as rows, done inline.
        ListView list = (ListView) panel.getChildAt(panel.getChildCount() - 1);
        until(() -> list.getAdapter().getCount() == 3);

        TestTemplateParameterEvent.selectParameter().post(new Pair<>(1, true));
        until(() -> activity.findViewById(R.id.curve_chart_test_start).isEnabled());
        // Starting with one ticked parameter begins monitoring. The parameter-test controller's
        // model turns successful once it has.
        activity.findViewById(R.id.curve_chart_test_start).performClick();
        RmiParameterTestController controller = ControllerSupportWrapper.getController("parameterTestController");
        until(() -> controller.$model().isSuccessful());
    }
}
