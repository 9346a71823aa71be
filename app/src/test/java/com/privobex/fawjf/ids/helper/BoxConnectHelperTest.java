package com.privobex.fawjf.ids.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.privobex.fawjf.ids.R;
import com.privobex.fawjf.ids.ui.activities.BoxConnectTipsActivity;
import com.welvivik.stubs.backend.BackendRoute;
import com.welvivik.stubs.backend.BackendServer;
import com.welvivik.stubs.carbox.CarBoxDeviceServer;
import com.zendador.cloud.platform.sdk.ZendaDorSDK;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxConnection;
import com.zendador.cloud.platform.sdk.service.api.repository.ApiServiceBuilder;
import com.zendador.cloud.platform.strategy.core.app.config.PreferenceParserImpl;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiCarBoxController;
import com.zendador.cloud.platform.strategy.technician.ui.activities.DefaultCarBoxConnectActivity;
import com.zendador.cloud.platform.vhg.technician.VHGTechnicianBackendTest;
import com.zendador.cloud.platform.vhg.technician.tools.WebSocketHelper;
import com.zendador.sdk.knife.preferences.PreferenceSettingsManager;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;
import com.privobex.fawjf.sdk.framework.controller.impl.VHGCarBoxControllerImpl;
import com.privobex.fawjf.sdk.helper.FawjsRouterHelper;
import com.privobex.ids.RXDClient;
import com.privobex.ids.RXDClientConfig;
import com.privobex.ids.configuration.BoxDeviceType;
import com.privobex.ids.configuration.EnvConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/** RX16: a VIN verified on the phone diagnostic screen connects its VHG (vehicle found on the box, T-Box to diagnose mode); disconnect puts it back to run; switching to the local box registers the VCI's controllers; a vehicle without a terminal SDK gets the terminal tips in pre-diagnosis, the box connection otherwise. */
@RunWith(RobolectricTestRunner.class)
public class BoxConnectHelperTest {

    private static final String VIN = "LFWVHG00000000001";

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String mode(BackendServer server) {
        for (JsonElement vehicle : server.collection("vhgVehicles")) {
            if (VIN.equals(vehicle.getAsJsonObject().get("vin").getAsString())) {
                return vehicle.getAsJsonObject().get("mode").getAsString();
            }
        }
        return null;
    }

    @Test
    public void connectsTheVerifiedVehiclesVhgAndDisconnects() throws Exception {
        BackendServer server = new BackendServer(Paths.get("../stubs/data/backend.json")).start(0);
        System.setProperty(BackendRoute.PROPERTY, server.url());
        CarBoxDeviceServer box = CarBoxDeviceServer.start(new File("../stubs/data/vehicle.json").getPath(), 0);
        System.setProperty(CarBoxConnection.ADDRESS_PROPERTY, box.getAddress());
        try {
            VHGTechnicianBackendTest.connectVhg();
            assertEquals("diagnose", mode(server));
            assertTrue(SdkDataHelper.get().isVhg());
            RmiCarBoxController carBox = ControllerSupportWrapper.getController("carBoxController");
            assertTrue(carBox instanceof VHGCarBoxControllerImpl);
            assertEquals("CA4250P66K24T1E5", carBox.$model().getModel());

            BoxConnectHelper.getInstance().disconnect();
            await(() -> "run".equals(mode(server)));
            assertFalse(SdkDataHelper.get().isVhg());

            RXDClient.getInstance().init(RuntimeEnvironment.getApplication(), "any-app-id", r -> { },
                    new RXDClientConfig.Builder().setEnvConfig(new EnvConfig.Builder(EnvConfig.DEFAULT).create()).create(), FawjsRouterHelper.getInstance());
            BoxConnectHelper.getInstance().switchBoxDevice(BoxDeviceType.VCI);
            await(() -> !(ControllerSupportWrapper.getController("carBoxController") instanceof VHGCarBoxControllerImpl));
        } finally {
            WebSocketHelper.getInstance().stop();
            System.clearProperty(CarBoxConnection.ADDRESS_PROPERTY);
            System.clearProperty(BackendRoute.PROPERTY);
            box.stop();
            server.stop();
        }
    }

    @Test
    public void aVehicleWithoutTerminalSdkGetsTheTipsOrTheBoxConnection() throws Exception {
        BackendServer server = new BackendServer(Paths.get("../stubs/data/backend.json")).start(0);
        System.setProperty(BackendRoute.PROPERTY, server.url());
        Application app = RuntimeEnvironment.getApplication();
        ZendaDorSDK.getInstance().init(app);
        ZendaDorSDK.getInstance().setApiServiceBuilder(ApiServiceBuilder.create());
        PreferenceSettingsManager.init(app, new PreferenceParserImpl());
        PreferenceSettings.getInstance().saveEnumInfo(ClientType.Technician);
        FawjsRouterHelper.getInstance().changeRouter(BoxDeviceType.VCI);
        try {
            BoxConnectHelper.getInstance(BoxConnectHelper.TYPE_PRE_DIAGNOSE).connect(app, "LFWVHG00000000002", BoxDeviceType.VHG);
            await(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent tips = shadowOf(app).getNextStartedActivity();
            assertEquals(BoxConnectTipsActivity.class.getName(), tips.getComponent().getClassName());
            assertEquals(app.getString(R.string.sdk_tips_terminal_pre_diagnose),
                    ((TextView) Robolectric.buildActivity(BoxConnectTipsActivity.class, tips).setup().get().findViewById(android.R.id.text2)).getText());

            BoxConnectHelper.getInstance(BoxConnectHelper.TYPE_VEHICLE_DIAGNOSE).connect(app, "LFWVHG00000000002", BoxDeviceType.VHG);
            await(() -> shadowOf(app).peekNextStartedActivity() != null);
            assertEquals(DefaultCarBoxConnectActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        } finally {
            BoxConnectHelper.getInstance().onDestroy();
            System.clearProperty(BackendRoute.PROPERTY);
            server.stop();
        }
    }
}
