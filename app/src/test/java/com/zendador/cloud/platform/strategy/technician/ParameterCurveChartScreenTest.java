package com.zendador.cloud.platform.strategy.technician;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Looper;
import android.util.Pair;
import android.widget.ListView;

import com.welvivik.stubs.carbox.CarBoxDeviceServer;
import com.zendador.cloud.platform.sdk.ZendaDorSDK;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxConnection;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxManager;
import com.zendador.cloud.platform.sdk.carbox.core.result.VehicleInfoJsonResult;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.app.config.PreferenceParserImpl;
import com.zendador.cloud.platform.strategy.core.framework.activities.DefaultParameterCurveChartTestActivity;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiParameterTestController;
import com.zendador.cloud.platform.strategy.core.framework.event.TestTemplateParameterEvent;
import com.zendador.cloud.platform.strategy.core.widget.test.TestTemplateParameterPanel;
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
import org.robolectric.Shadows;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** CO4, CO5: the parameter test screen lists the box's parameters in the template panel; ticking one and starting monitors it. */
@RunWith(RobolectricTestRunner.class)
public class ParameterCurveChartScreenTest {

    private CarBoxDeviceServer box;

    @Before
    public void start() throws Exception {
        box = CarBoxDeviceServer.start(new File("../stubs/data/vehicle.json").getPath(), 0);
        System.setProperty(CarBoxConnection.ADDRESS_PROPERTY, box.getAddress());
        ZendaDorSDK.getInstance().init(RuntimeEnvironment.getApplication());
        PreferenceSettingsManager.init(RuntimeEnvironment.getApplication(), new PreferenceParserImpl());
        ControllerSupportWrapper.register(Knife$$StrategyTechnician$$ControllerLoader.class);
        VehicleInfoJsonResult vehicles = CarBoxManager.getInstance().getEcuAction().searchVehicleModel("obd").execute();
        assertTrue(CarBoxManager.getInstance().getEcuAction().connectSearchEcu(vehicles.infos.get(0).protocols.get(0)).execute().enOK);
    }

    @After
    public void stop() throws Exception {
        CarBoxManager.getInstance().getAssistantAction().disconnect().execute();
        box.stop();
    }

    private static void until(BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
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
