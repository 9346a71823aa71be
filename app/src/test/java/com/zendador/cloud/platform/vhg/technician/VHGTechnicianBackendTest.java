/*
 * Drives the VHG technician flow against a local backend server and car box device server started
 * per test: vehicle verification and caching, connecting from the phone diagnostic screen, the
 * switchtype websocket's heartbeat and take-over, forwarded pushes, and the one-key DTC read.
 * connectVhg is public and static so other test classes reuse this connection path, and it relies
 * on the system properties startBackend sets. Waits go through until, which advances the main
 * looper's clock and sleeps in real time each round. vehicle() re-reads the server's vhgVehicles
 * collection on each call, so polling sees what the server recorded.
 */
package com.zendador.cloud.platform.vhg.technician;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bless.router.Router;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.privobex.fawjf.ids.helper.BoxConnectHelper;
import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.helper.FawjsRouterHelper;
import com.privobex.fawjf.sdk.ui.activities.AdvanceDetectionActivity;
import com.privobex.fawjf.sdk.ui.activities.VehicleDiagnoseActivity;
import com.privobex.ids.biz.CoreInit;
import com.privobex.ids.configuration.BoxDeviceType;
import com.welvivik.stubs.backend.BackendRoute;
import com.welvivik.stubs.backend.BackendServer;
import com.welvivik.stubs.carbox.CarBoxDeviceServer;
import com.zendador.cloud.platform.sdk.ZendaDorSDK;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxConnection;
import com.zendador.cloud.platform.sdk.service.api.repository.ApiServiceBuilder;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.helper.DeviceConnectHelper;
import com.zendador.cloud.platform.vhg.technician.business.api.repository.VHGServiceApiProvider;
import com.zendador.cloud.platform.vhg.technician.framework.controller.impl.DefaultVHGConnectControllerImpl;
import com.zendador.cloud.platform.vhg.technician.framework.datamodel.VHGConnectDataModel;
import com.zendador.cloud.platform.vhg.technician.framework.event.WebSocketDataEvent;
import com.zendador.cloud.platform.vhg.technician.tools.VHGCacheManager;
import com.zendador.cloud.platform.vhg.technician.tools.WebSocketHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/** VH1-VH5: the VHG technician against the backend stand-in (REST and the switchtype websocket), connected from the phone diagnostic screen. */
@RunWith(RobolectricTestRunner.class)
public class VHGTechnicianBackendTest {

    /**
     * The VIN that vehicle() looks up and that connectVhg() without arguments connects.
     */
    static final String VIN = "LFWVHG00000000001";

    private BackendServer server;
    private CarBoxDeviceServer box;

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer(Paths.get("../stubs/data/backend.json")).start(0);
        System.setProperty(BackendRoute.PROPERTY, server.url());
        box = CarBoxDeviceServer.start(new File("../stubs/data/vehicle.json").getPath(), 0);
        System.setProperty(CarBoxConnection.ADDRESS_PROPERTY, box.getAddress());
        ZendaDorSDK.getInstance().init(RuntimeEnvironment.getApplication());
        ZendaDorSDK.getInstance().setApiServiceBuilder(ApiServiceBuilder.create());
        // The static ping interval is lowered to 1 so the heartbeat check in
        // anotherClientTakesTheVehicle sees heartbeats soon; being static, it keeps this value for
        // later tests in the same JVM.
        WebSocketHelper.PING_INTERVAL = 1;
    }

    @After
    public void stopBackend() throws Exception {
        // The websocket helper is stopped and the cached vehicle cleared before the servers go
        // down, as both are singletons that outlive the test.
        WebSocketHelper.getInstance().stop();
        VHGCacheManager.getInstance().setVehicleEntity(null);
        System.clearProperty(CarBoxConnection.ADDRESS_PROPERTY);
        System.clearProperty(BackendRoute.PROPERTY);
        box.stop();
        server.stop();
    }

    private static <T> T await(Observable<T> observable) {
        AtomicReference<Object> answer = new AtomicReference<>();
        // Without subscribeOn the work starts on the test thread; onNext and onError share the
        // reference, and a Throwable is rethrown wrapped in an AssertionError.
        observable.subscribe(answer::set, answer::set);
        until(() -> answer.get() != null);
        if (answer.get() instanceof Throwable) {
            throw new AssertionError(answer.get());
        }
        @SuppressWarnings("unchecked")
        T t = (T) answer.get();
        return t;
    }

    private static void until(BooleanSupplier condition) {
        for (int i = 0; i < 3000; i++) {
            // idleFor advances the main looper's simulated clock by 10 ms, running delayed tasks
            // that fall due, while the real sleep gives background threads time; 3000 rounds give
            // up to about 30 s of sleep.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // The condition is checked after each idle, so even a condition already true costs one
            // round.
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    private JsonObject vehicle() {
        for (JsonElement e : server.collection("vhgVehicles")) {
            if (VIN.equals(e.getAsJsonObject().get("vin").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        // A VIN missing from the collection ends the test with the VIN as the message.
        throw new AssertionError(VIN);
    }

    /**
     * Connects as a technician does: the phone diagnostic screen checks the VIN, its one-key entry connects the VHG and
     * opens app$home (returned). The other VHG tests connect this way too, with the backend and car box stand-ins running.
     */
    public static Intent connectVhg() throws InterruptedException {
        return connectVhg(VIN, 0);
    }

    /** The same for the vehicle with this VIN, through the entry at this index of the detection menu. */
    public static Intent connectVhg(String vin, int entry) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // CoreInit is run on each connect against the current test's application.
        new CoreInit().init(app);
        // no VHG of an earlier test is current, else the entry's disconnect switches the vehicle to "run" while it connects
        DeviceConnectHelper.getInstance().disconnect(true);
        // The client type is stored as Technician and the router helper switched to the VHG device
        // type before the diagnostic screen opens.
        PreferenceSettings.getInstance().saveEnumInfo(ClientType.Technician);
        FawjsRouterHelper.getInstance().changeRouter(BoxDeviceType.VHG);
        BoxConnectHelper.getInstance().setRouterHelper(FawjsRouterHelper.getInstance());
        // Robolectric records the intent instead of starting the screen; the activity is then
        // built from that intent with a technicianId extra added.
        Router.startActivity(app, "diagnostic_device", null);
        Activity activity = Robolectric.buildActivity(AdvanceDetectionActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity().putExtra("technicianId", "tech01")).setup().get();
        ((EditText) activity.findViewById(R.id.et_vin)).setText(vin);
        activity.findViewById(R.id.btn_check).performClick();
        // A non-empty brand field shows the VIN check has answered.
        until(() -> ((TextView) activity.findViewById(R.id.tv_brand)).length() > 0);
        Thread.sleep(450);
        ((RecyclerView) activity.findViewById(R.id.diagnose_recycler_view)).getChildAt(entry).performClick();
        // The switchtype websocket must be up before returning, since the callers' next steps use
        // it.
        until(() -> WebSocketHelper.getInstance().isConnected());
        // getNextStartedActivity removes each intent it returns, so this is the next intent
        // recorded after the diagnostic screen's, the one the entry started.
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    /** VH1: the heartbeat reaches the server; another client takes the vehicle: socket stopped, T-Box back to "run". */
    @Test
    public void anotherClientTakesTheVehicle() throws Exception {
        connectVhg();
        // Connecting puts the server-side vehicle into diagnose mode.
        assertEquals("diagnose", vehicle().get("mode").getAsString());
        // Heartbeats appear in the vehicle's record once the ping loop has reached the server.
        until(() -> vehicle().has("heartbeats"));

        // A second client on the same vehicle's switchtype path takes it over.
        WebSocket other = new OkHttpClient().newWebSocket(new Request.Builder()
                .url(server.url().replace("http", "ws") + "/api/switchtype/T880001").build(), new WebSocketListener() {
        });
        until(() -> !WebSocketHelper.getInstance().isConnected());
        // Advances simulated time by 600 ms so delayed main-thread work after the disconnect can
        // run before the mode check.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        until(() -> "run".equals(vehicle().get("mode").getAsString()));
        other.close(1000, null);
    }

    /** VH2: verifying a vehicle caches it; its comm number names the websocket of vhg_ws.properties. */
    @Test
    public void verifiedVehicleIsCached() {
        // Verification runs without the diagnostic screen; the cache then holds fields from the
        // backend record.
        VHGConnectDataModel model = await(new DefaultVHGConnectControllerImpl().verifyVehicle(VIN).get());

        VHGCacheManager cache = VHGCacheManager.getInstance();
        assertEquals(VIN, cache.getVin());
        assertEquals("T880001", cache.getMcode());
        assertEquals(Integer.valueOf(1), cache.getTerminalType());
        assertTrue(cache.isTboxSdk());
        // The base URL checked is a fixed one, not derived from the local server's url().
        assertEquals("ws://api.example:8081/api/switchtype/", WebSocketHelper.getInstance().getWsBaseUrl());
        assertEquals("J6P", model.getVehicleEntity().getVehicleSeries());

        // An unknown VIN fails; clearing the entity then empties getMcode, so the cache getters
        // read from the stored entity.
        assertFalse(await(new DefaultVHGConnectControllerImpl().verifyVehicle("UNKNOWN").get()).isSuccessful());
        cache.setVehicleEntity(null);
        assertNull(cache.getMcode());
    }

    /** VH5: a push that is no arbitration (a mode switch) is forwarded as a WebSocketDataEvent. */
    @Test
    public void otherPushesAreForwarded() throws Exception {
        AtomicReference<String> pushed = new AtomicReference<>();
        // Registers with this test as owner; the finally block unregisters so the listener does
        // not stay on the shared event object.
        WebSocketDataEvent.get().register(this, pushed::set);
        try {
            connectVhg();
            // Switching mode over REST causes a push on the socket; it must arrive as an event and
            // leave the socket connected, unlike a take-over.
            await(VHGServiceApiProvider.getInstance().vhgApiProvider().modelTypeAction().switchMode("diagnose"));
            until(() -> pushed.get() != null);
            assertTrue(pushed.get(), pushed.get().contains("diagnose"));
            assertTrue(WebSocketHelper.getInstance().isConnected());
        } finally {
            WebSocketDataEvent.get().unregister(this);
        }
    }

    /** RX5 on 4G: the one-key read on app$home takes the vehicle's current DTCs from the VHG server, one assembly per system. */
    @Test
    public void oneKeyReadGoesThroughTheVhgServer() throws Exception {
        // The activity is built from the intent connectVhg returns.
        VehicleDiagnoseActivity activity = Robolectric.buildActivity(VehicleDiagnoseActivity.class, connectVhg()).setup().get();
        RecyclerView dtcs = activity.findViewById(R.id.dtc_recycler_view);
        until(() -> dtcs.getAdapter().getItemCount() > 0);
        // One DTC item and two entries in the second list are the counts this data gives; the
        // title must contain the given text.
        assertEquals(1, dtcs.getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertTrue(((TextView) activity.findViewById(R.id.one_key_dtc_title)).getText().toString().contains("发动机"));
    }
}
