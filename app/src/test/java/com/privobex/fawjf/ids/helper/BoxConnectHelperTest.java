/*
 * Runs BoxConnectHelper against a stub backend and a stub car box, both reached through system
 * properties and both stopped in finally blocks. The first test follows a VHG connect and
 * disconnect through the backend's stored vehicle mode and the controller registered as
 * carBoxController, then switches to the VCI box. The second covers the pre-diagnosis tips and
 * then the box connection page opened by openBoxConnection. Backing out of that page reports
 * failure to the listener, and joining a scanned network from the page's Wi-Fi list reports a
 * connection. await polls because these results arrive from background work.
 */
package com.privobex.fawjf.ids.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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
import com.zendador.cloud.platform.strategy.core.helper.DeviceConnectHelper;
import com.zendador.cloud.platform.strategy.technician.domain.CarBoxInfoSettingsPreferencesFactory;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** RX16: a VIN verified on the phone diagnostic screen connects its VHG (vehicle found on the box, T-Box to diagnose mode); disconnect puts it back to run; switching to the local box registers the VCI's controllers; a vehicle without a terminal SDK gets the terminal tips in pre-diagnosis, the box connection otherwise, where backing out fails the connect and a network joined on its Wi-Fi list connects the VCI box (ST12). */
@RunWith(RobolectricTestRunner.class)
public class BoxConnectHelperTest {

    private static final String VIN = "LFWVHG00000000001";

    /**
     * Checks the condition before each of up to 200 rounds of a 50 ms sleep plus a main looper
     * idle, about 10 s in all. It then asserts the condition, so a timeout fails as an assertion.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Reads the VIN's current mode from the backend stub's vhgVehicles collection, or returns null
     * if the VIN is absent.
     */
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
        // Port 0 lets each stub choose a free port, and the chosen addresses are handed over
        // through the system properties.
        BackendServer server = new BackendServer(Paths.get("../stubs/data/backend.json")).start(0);
        System.setProperty(BackendRoute.PROPERTY, server.url());
        CarBoxDeviceServer box = CarBoxDeviceServer.start(new File("../stubs/data/vehicle.json").getPath(), 0);
        System.setProperty(CarBoxConnection.ADDRESS_PROPERTY, box.getAddress());
        try {
            VHGTechnicianBackendTest.connectVhg();
            assertEquals("diagnose", mode(server));
            assertTrue(SdkDataHelper.get().isVhg());
            // The VHG connect puts its own controller under carBoxController in
            // ControllerSupportWrapper's shared registry. The model it reports comes from the car
            // box stub's data.
            RmiCarBoxController carBox = ControllerSupportWrapper.getController("carBoxController");
            assertTrue(carBox instanceof VHGCarBoxControllerImpl);
            assertEquals("CA4250P66K24T1E5", carBox.$model().getModel());

            BoxConnectHelper.getInstance().disconnect();
            // The mode is polled because the backend change may land after disconnect returns.
            await(() -> "run".equals(mode(server)));
            assertFalse(SdkDataHelper.get().isVhg());

            // RXDClient is initialised with the default environment and the router helper before
            // the switch. Its result callback ignores its argument.
            RXDClient.getInstance().init(RuntimeEnvironment.getApplication(), "any-app-id", r -> { },
                    new RXDClientConfig.Builder().setEnvConfig(new EnvConfig.Builder(EnvConfig.DEFAULT).create()).create(), FawjsRouterHelper.getInstance());
            BoxConnectHelper.getInstance().switchBoxDevice(BoxDeviceType.VCI);
            // Switching to VCI registers controllers under the same name, which replaces the VHG
            // one, so the test waits for the registered instance to change.
            await(() -> !(ControllerSupportWrapper.getController("carBoxController") instanceof VHGCarBoxControllerImpl));
        } finally {
            // Cleanup runs even when an assertion fails: the WebSocket is stopped, the properties
            // are cleared, and then the stubs are stopped.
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
        CarBoxDeviceServer box = CarBoxDeviceServer.start(new File("../stubs/data/vehicle.json").getPath(), 0);
        System.setProperty(CarBoxConnection.ADDRESS_PROPERTY, box.getAddress());
        Application app = RuntimeEnvironment.getApplication();
        // This test sets up the SDK, the preferences, the technician client type and a VCI router
        // itself before connecting.
        ZendaDorSDK.getInstance().init(app);
        ZendaDorSDK.getInstance().setApiServiceBuilder(ApiServiceBuilder.create());
        PreferenceSettingsManager.init(app, new PreferenceParserImpl());
        PreferenceSettings.getInstance().saveEnumInfo(ClientType.Technician);
        FawjsRouterHelper.getInstance().changeRouter(BoxDeviceType.VCI);
        try {
            // A pre-diagnose connect on this VIN with the VHG device type opens the tips page
            // instead of the box connection.
            BoxConnectHelper.getInstance(BoxConnectHelper.TYPE_PRE_DIAGNOSE).connect(app, "LFWVHG00000000002", BoxDeviceType.VHG);
            await(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent tips = shadowOf(app).getNextStartedActivity();
            assertEquals(BoxConnectTipsActivity.class.getName(), tips.getComponent().getClassName());
            assertEquals(app.getString(R.string.sdk_tips_terminal_pre_diagnose),
                    ((TextView) Robolectric.buildActivity(BoxConnectTipsActivity.class, tips).setup().get().findViewById(android.R.id.text2)).getText());

            // the box connection page: backing out of it fails the wait; a network joined on its Wi-Fi list connects the VCI box
            List<String> outcomes = new ArrayList<>();
            // Records each callback so the asynchronous outcomes can be awaited in step with the
            // test.
            BoxConnectHelper.BoxConnectListener listener = new BoxConnectHelper.BoxConnectListener() {
                @Override
                public void onConnected() {
                    outcomes.add("connected");
                }

                @Override
                public void onConnectFailure(String errorInfo) {
                    outcomes.add("failure");
                }
            };
            ActivityController<DefaultCarBoxConnectActivity> page = openBoxConnection(app, listener);
            page.get().onBackPressed();
            // After back, the page goes through pause, stop and destroy as a finished activity
            // would, before the failure is awaited.
            page.pause().stop().destroy();
            await(() -> outcomes.contains("failure"));

            WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
            wifi.setWifiEnabled(true);
            // Every permission the manifest requests is granted at once, read from the package's
            // own requestedPermissions.
            shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
            ScanResult network = new ScanResult();
            network.SSID = "BOX-VCI";
            // A capabilities string of [ESS] with no security tags makes the scanned network an
            // open one.
            network.capabilities = "[ESS]";
            shadowOf(wifi).setScanResults(Collections.singletonList(network));
            page = openBoxConnection(app, listener);
            // The Wi-Fi list lives in the first child fragment of the page's first fragment.
            Fragment wifiPage = page.get().getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(0);
            await(() -> ((ListView) wifiPage.getView().findViewById(com.zendador.cloud.platform.strategy.technician.R.id.wifi_list)).getCount() > 0);
            ListView list = wifiPage.getView().findViewById(com.zendador.cloud.platform.strategy.technician.R.id.wifi_list);
            list.performItemClick(list.getChildAt(0), 0, 0);
            WifiInfo joined = ShadowWifiInfo.newInstance(); // the radio joins it with an address
            // The loopback address is set only after the list click, so the connection info
            // carries an address once the network has been chosen.
            shadowOf(joined).setInetAddress(InetAddress.getLoopbackAddress());
            shadowOf(wifi).setConnectionInfo(joined);
            await(() -> outcomes.contains("connected"));
            assertTrue(DeviceConnectHelper.getInstance().isConnected());
            assertEquals("VCI-1.8.0", CarBoxInfoSettingsPreferencesFactory.get().getSoftwareVersion());
            page.pause().stop().destroy();
        } finally {
            // Disconnects first, while the stub box is still up.
            BoxConnectHelper.getInstance().disconnect();
            System.clearProperty(CarBoxConnection.ADDRESS_PROPERTY);
            System.clearProperty(BackendRoute.PROPERTY);
            box.stop();
            server.stop();
        }
    }

    /**
     * Starts a vehicle-diagnose connect with the device type passed as its ordinal, plus the given
     * listener, and asserts the box connection page was started. It builds the page and waits
     * until its first fragment has a child fragment, so callers can index into the nested
     * fragments.
     */
    private static ActivityController<DefaultCarBoxConnectActivity> openBoxConnection(Application app, BoxConnectHelper.BoxConnectListener listener) throws Exception {
        BoxConnectHelper.getInstance(BoxConnectHelper.TYPE_VEHICLE_DIAGNOSE).connect(app, "LFWVHG00000000002", BoxDeviceType.VHG.ordinal(), listener);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(DefaultCarBoxConnectActivity.class.getName(), page.getComponent().getClassName());
        ActivityController<DefaultCarBoxConnectActivity> controller = Robolectric.buildActivity(DefaultCarBoxConnectActivity.class, page).setup();
        await(() -> !controller.get().getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().isEmpty());
        return controller;
    }
}
