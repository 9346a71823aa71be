package com.zendador.cloud.platform.strategy.technician;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.privobex.fawjf.sdk.framework.controller.impl.TechnicianDpfControllerImpl;
import com.welvivik.stubs.carbox.CarBoxDeviceServer;
import com.zendador.cloud.platform.sdk.ZendaDorSDK;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxConnection;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxManager;
import com.zendador.cloud.platform.sdk.carbox.core.result.VehicleInfoJsonResult;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.app.config.PreferenceParserImpl;
import com.zendador.cloud.platform.strategy.core.framework.activities.DefaultDpfActivity;
import com.zendador.sdk.knife.preferences.PreferenceSettingsManager;
import com.zendador.sdk.knife.template.ControllerLoader;
import com.zendador.sdk.knife.template.ControllerOptions;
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

/** CO6: the DPF screen reads the box's test info and shows the data stream of the test's monitored parameters. */
@RunWith(RobolectricTestRunner.class)
public class DpfScreenTest {

    private CarBoxDeviceServer box;

    /** Registers the technician's DPF controller as the SDK's technician loader does. */
    public static class TechnicianDpfLoader implements ControllerLoader {
        @Override
        public void loadInto(ControllerOptions options) {
            options.addSupport("dpfController", new TechnicianDpfControllerImpl());
        }
    }

    @Before
    public void start() throws Exception {
        box = CarBoxDeviceServer.start(new File("../stubs/data/vehicle.json").getPath(), 0);
        System.setProperty(CarBoxConnection.ADDRESS_PROPERTY, box.getAddress());
        ZendaDorSDK.getInstance().init(RuntimeEnvironment.getApplication());
        PreferenceSettingsManager.init(RuntimeEnvironment.getApplication(), new PreferenceParserImpl());
        ControllerSupportWrapper.register(TechnicianDpfLoader.class);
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
    public void dataStreamOfTheMonitoredParameters() {
        DefaultDpfActivity activity = Robolectric.buildActivity(DefaultDpfActivity.class).setup().get();
        until(() -> activity.findViewById(R.id.dpf_stream_list) != null);
        RecyclerView stream = activity.findViewById(R.id.dpf_stream_list);
        until(() -> stream.getAdapter().getItemCount() == 2);
    }
}
