/*
 * Runs the parameter monitor screens of the strategy core against two local servers. One is a
 * CarBoxDeviceServer loaded from vehicle.json and reached through CarBoxConnection's address
 * property; the other is the backend.json server. setUp initializes the SDK, preferences,
 * controllers and router, then searches the "obd" vehicle model and connects to its first
 * protocol. tearDown closes every screen opened through open, disconnects from the box and stops
 * both servers. Tests build activities with Robolectric, follow started intents with nextStarted,
 * and wait with until, because the box answers in real time.
 */
package com.privobex.fawjf.sdk.aop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bless.router.Router;
import com.bless.router.strategycore.StrategyCoreRouterInitializer;
import com.privobex.fawjf.ids.helper.SdkDataHelper;
import com.welvivik.stubs.backend.BackendRoute;
import com.welvivik.stubs.backend.BackendServer;
import com.welvivik.stubs.carbox.CarBoxDeviceServer;
import com.zendador.cloud.platform.sdk.ZendaDorSDK;
import com.zendador.cloud.platform.sdk.service.api.repository.ApiServiceBuilder;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxConnection;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxManager;
import com.zendador.cloud.platform.sdk.carbox.core.result.VehicleInfoJsonResult;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.app.config.PreferenceParserImpl;
import com.zendador.cloud.platform.strategy.core.framework.activities.DefaultParameterCurveChartTestActivity;
import com.zendador.cloud.platform.strategy.core.framework.event.TestTemplateParameterEvent;
import com.zendador.cloud.platform.strategy.core.ui.activities.detection.diagnosis.DefaultParameterMonitorActivity;
import com.zendador.cloud.platform.strategy.core.widget.dialog.notification.NotificationDialog;
import com.zendador.cloud.platform.strategy.core.widget.test.CurveChartView;
import com.zendador.cloud.platform.strategy.core.widget.test.DynamicTestPanel;
import com.zendador.cloud.platform.strategy.core.widget.test.TestTemplateParameterPanel;
import com.zendador.cloud.platform.strategy.core.widget.test.dynamic.DigitalItemView;
import com.privobex.fawjf.ids.widget.test.VehicleTireRadiusContentView;
import com.zendador.sdk.knife.loader.Knife$$StrategyTechnician$$ControllerLoader;
import com.zendador.sdk.knife.preferences.PreferenceSettingsManager;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** RX15: the woven monitor aspect makes the monitor's chart tips answer a tap (CO4: the chart draws the parameter ticked as a curve over time), and hides the dynamic test settings on a VHG box; the settings' item views toast input errors (TextInputAspect); RX21: a tire radius test gets the tire radius entry. CO12: the box's dialog after the sent settings shows as its NotificationDialog, and its button answers the box. */
@RunWith(RobolectricTestRunner.class)
public class ParameterMonitirAspectTest {

    private CarBoxDeviceServer box;
    private BackendServer server;
    /** The screens a test opened: closed after it, as a monitor left open goes on polling the box in the next test. */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void start() throws Exception {
        // Port 0 lets the box take a free port, and its address is published through the system
        // property before anything connects.
        box = CarBoxDeviceServer.start(new File("../stubs/data/vehicle.json").getPath(), 0);
        System.setProperty(CarBoxConnection.ADDRESS_PROPERTY, box.getAddress());
        server = new BackendServer(Paths.get("../stubs/data/backend.json")).start(0);
        System.setProperty(BackendRoute.PROPERTY, server.url());
        // Everything below runs after both properties are set, so any address read during setup
        // belongs to this test's servers.
        ZendaDorSDK.getInstance().init(RuntimeEnvironment.getApplication());
        ZendaDorSDK.getInstance().setApiServiceBuilder(ApiServiceBuilder.create());
        PreferenceSettingsManager.init(RuntimeEnvironment.getApplication(), new PreferenceParserImpl());
        ControllerSupportWrapper.register(Knife$$StrategyTechnician$$ControllerLoader.class);
        Router.register(new StrategyCoreRouterInitializer());
        // Each test starts connected to the first protocol of the first vehicle found for "obd";
        // tireRadiusEntryIsSetOnTheBox reconnects to the second protocol.
        VehicleInfoJsonResult vehicles = CarBoxManager.getInstance().getEcuAction().searchVehicleModel("obd").execute();
        assertTrue(CarBoxManager.getInstance().getEcuAction().connectSearchEcu(vehicles.infos.get(0).protocols.get(0)).execute().enOK);
    }

    @After
    public void stop() throws Exception {
        // Screens are torn down before the box disconnects and stops, so no monitor is still
        // polling a closed server.
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        CarBoxManager.getInstance().getAssistantAction().disconnect().execute();
        System.clearProperty(CarBoxConnection.ADDRESS_PROPERTY);
        box.stop();
        System.clearProperty(BackendRoute.PROPERTY);
        server.stop();
    }

    private static void until(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds, each with 100 ms of looper time and a 100 ms real sleep, so roughly
        // 20 s of real waiting before the test fails.
        for (int i = 0; i < 200; i++) {
            // idleFor advances the looper clock, so delayed posts such as polling timers fire; the
            // real sleep gives the box time to reply.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(100);  // the box answers on real time, slower on a loaded machine
        }
        fail("timed out");
    }

    private <T extends Activity> T open(ActivityController<T> screen) {
        // setup() takes the screen through create to resume, and the controller is kept so stop()
        // can tear it down.
        screens.add(screen.setup());
        return screen.get();
    }

    private static Intent nextStarted(Class<?> activity) throws InterruptedException {
        // A one-slot array holds the match, because the lambda may capture only effectively final
        // locals.
        Intent[] found = new Intent[1];
        until(() -> {
            // Each poll removes one started intent, and intents for other activities are dropped,
            // so the wait ends at the first intent for the wanted class.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent().getClassName().equals(activity.getName())) {
                found[0] = intent;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void startedTestOpensTheMonitorWhoseChartTipsAnswer() throws Exception {
        DefaultParameterCurveChartTestActivity test = open(Robolectric.buildActivity(DefaultParameterCurveChartTestActivity.class));
        // The panel appears only after the screen's asynchronous load, so it is waited for.
        until(() -> test.findViewById(R.id.test_template_parameter_panel) != null);
        TestTemplateParameterPanel panel = test.findViewById(R.id.test_template_parameter_panel);
        // The panel's last child is the parameter list; three rows is the count the test expects
        // from the box data.
        until(() -> ((ListView) panel.getChildAt(panel.getChildCount() - 1)).getAdapter().getCount() == 3);
        TestTemplateParameterEvent.selectParameter().post(new Pair<>(1, true));
        TestTemplateParameterEvent.selectCurve().post(new Pair<>(1, true));
        // Parameter 1 is ticked for the test and for the curve; enabling the start button follows
        // these events, so the button is waited on.
        until(() -> test.findViewById(R.id.curve_chart_test_start).isEnabled());
        test.findViewById(R.id.curve_chart_test_start).performClick();

        // Pressing start launches the monitor, whose intent is caught and used to build the real
        // monitor screen.
        DefaultParameterMonitorActivity monitor = open(Robolectric.buildActivity(DefaultParameterMonitorActivity.class,
                nextStarted(DefaultParameterMonitorActivity.class)));
        TextView chart = monitor.findViewById(R.id.parameter_monitor_chart);
        // A trailing "-" is taken as no reading yet, so the wait lasts until an Engine speed value
        // is shown.
        until(() -> chart.getText().toString().startsWith("Engine speed: ") && !chart.getText().toString().endsWith("-"));
        CurveChartView curves = monitor.findViewById(R.id.parameter_monitor_curves);
        // At least three points on the Engine speed curve show that the chart plots the value over
        // time rather than once.
        until(() -> curves.getCurves().containsKey("Engine speed") && curves.getCurves().get("Engine speed").size() >= 3);
        monitor.findViewById(R.id.parameter_monitor_chart_tips).performClick();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(monitor.getString(R.string.parameter_monitor_chart_tips_content),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    private DynamicTestPanel openDynamicTest() throws InterruptedException {
        // The monitor is reached by route name, and its intent is followed to build the
        // DynamicTest screen.
        Router.startActivity(RuntimeEnvironment.getApplication(), "detection$diagnosis$dynamic_test_monitor");
        DefaultParameterMonitorActivity monitor = open(Robolectric.buildActivity(DefaultParameterMonitorActivity.DynamicTest.class,
                nextStarted(DefaultParameterMonitorActivity.DynamicTest.class)));
        DynamicTestPanel panel = monitor.findViewById(R.id.parameter_monitor_dynamic_test_panel);
        // The panel counts as loaded once it holds two children, and its setting button must be
        // visible on this box.
        until(() -> panel.getChildCount() == 2);
        assertEquals(View.VISIBLE, panel.mViewHolder.settingButton.getVisibility());
        return panel;
    }

    /**
     * Types a value, presses the settings button and waits for the given toast, the channel for
     * both input errors and a successful send.
     */
    private static void apply(DynamicTestPanel panel, EditText field, String value, String toast) throws InterruptedException {
        field.setText(value);
        panel.mViewHolder.settingButton.performClick();
        until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void dynamicTestSettingsAreSentToTheBoxAndInputErrorsToasted() throws Exception {
        DynamicTestPanel panel = openDynamicTest();
        assertTrue(panel.getChildAt(0) instanceof DigitalItemView);
        EditText field = panel.findViewById(R.id.et_value);
        // On this box, 5 is above the parameter's max of 2, so the max-value tip is toasted.
        apply(panel, field, "5", panel.getContext().getString(R.string.detection_dynamic_test_parameter_item_tips_cannot_more_than_max_value, "2"));
        // 1 is within range, so the settings are sent and a toast confirms it.
        apply(panel, field, "1", panel.getContext().getString(R.string.parameter_monitor_setting_sent));
        // The box's follow-up dialog is added to the activity's content view rather than as a
        // window, so it is found as content's last child.
        ViewGroup content = panel.getRootView().findViewById(android.R.id.content);
        until(() -> content.getChildAt(content.getChildCount() - 1) instanceof NotificationDialog);
        NotificationDialog conditions = (NotificationDialog) content.getChildAt(content.getChildCount() - 1);
        // Three rows is the count the test expects in the box's reply; clicking the first button
        // answers the box and must close the dialog.
        assertEquals(3, conditions.recyclerView.getAdapter().getItemCount());
        conditions.buttonView.getButtons().get(0).performClick();
        until(() -> !conditions.isShowing());
    }

    @Test
    public void tireRadiusEntryIsSetOnTheBox() throws Exception {
        VehicleInfoJsonResult vehicles = CarBoxManager.getInstance().getEcuAction().searchVehicleModel("obd").execute();
        // Reconnects to the second protocol, which the test expects to offer a tire radius test,
        // so the panel shows VehicleTireRadiusContentView.
        assertTrue(CarBoxManager.getInstance().getEcuAction().connectSearchEcu(vehicles.infos.get(0).protocols.get(1)).execute().enOK);
        DynamicTestPanel panel = openDynamicTest();
        assertTrue(panel.getChildAt(0) instanceof VehicleTireRadiusContentView);
        apply(panel, panel.findViewById(R.id.et_value), "550", panel.getContext().getString(R.string.parameter_monitor_setting_sent));
        // Reads the dynamic test back from the box to show that 550 reached it.
        assertEquals("550", CarBoxManager.getInstance().getDynamicTestAction().readDynamicTestInfo().execute().info.dynamicParameterInfos.get(0).value);
    }

    @Test
    public void vhgHidesTheDynamicTestSettings() throws Exception {
        // The flag is saved before the screen is built and is checked right after setup with no
        // wait, so the panel must read it while being set up.
        SdkDataHelper.get().saveVhgState(true);
        DefaultParameterMonitorActivity monitor = open(Robolectric.buildActivity(DefaultParameterMonitorActivity.DynamicTest.class));
        DynamicTestPanel panel = monitor.findViewById(R.id.parameter_monitor_dynamic_test_panel);
        assertEquals(View.GONE, panel.mViewHolder.settingButton.getVisibility());
    }
}

