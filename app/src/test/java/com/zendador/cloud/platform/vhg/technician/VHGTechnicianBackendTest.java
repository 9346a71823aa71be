package com.zendador.cloud.platform.vhg.technician;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welvivik.stubs.backend.BackendRoute;
import com.welvivik.stubs.backend.BackendServer;
import com.zendador.cloud.platform.sdk.ZendaDorSDK;
import com.zendador.cloud.platform.sdk.service.api.repository.ApiServiceBuilder;
import com.zendador.cloud.platform.strategy.core.config.CarBoxDeviceType;
import com.zendador.cloud.platform.strategy.core.helper.DeviceConnectHelper;
import com.zendador.cloud.platform.vhg.technician.framework.controller.impl.DefaultVHGConnectControllerImpl;
import com.zendador.cloud.platform.vhg.technician.framework.datamodel.VHGConnectDataModel;
import com.zendador.cloud.platform.vhg.technician.framework.event.WebSocketDataEvent;
import com.zendador.cloud.platform.vhg.technician.tools.VHGCacheManager;
import com.zendador.cloud.platform.vhg.technician.tools.WebSocketHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/** VH1-VH5: the VHG technician against the backend stand-in (REST and the switchtype websocket). */
@RunWith(RobolectricTestRunner.class)
public class VHGTechnicianBackendTest {

    private static final String VIN = "LFWVHG00000000001";

    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer(Paths.get("../stubs/data/backend.json")).start(0);
        System.setProperty(BackendRoute.PROPERTY, server.url());
        ZendaDorSDK.getInstance().init(RuntimeEnvironment.getApplication());
        ZendaDorSDK.getInstance().setApiServiceBuilder(ApiServiceBuilder.create());
        WebSocketHelper.PING_INTERVAL = 1;
    }

    @After
    public void stopBackend() {
        WebSocketHelper.getInstance().stop();
        VHGCacheManager.getInstance().setVehicleEntity(null);
        System.clearProperty(BackendRoute.PROPERTY);
        server.stop();
    }

    private static <T> T await(Observable<T> observable) {
        AtomicReference<Object> answer = new AtomicReference<>();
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
        for (int i = 0; i < 500; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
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
        throw new AssertionError(VIN);
    }

    private void connectVhg() {
        DefaultVHGConnectControllerImpl controller = new DefaultVHGConnectControllerImpl();
        assertTrue(await(controller.verifyVehicle(VIN).get()).isSuccessful());
        DeviceConnectHelper.getInstance().setConnectDeviceType(CarBoxDeviceType.VHG);
        WebSocketHelper.getInstance().start(RuntimeEnvironment.getApplication());
        until(() -> WebSocketHelper.getInstance().isConnected());
        assertTrue(await(controller.switchVHG().get()).isSuccessful());
    }

    /** VH1: the heartbeat reaches the server; another client takes the vehicle: socket stopped, T-Box back to "run". */
    @Test
    public void anotherClientTakesTheVehicle() {
        connectVhg();
        assertEquals("diagnose", vehicle().get("mode").getAsString());
        until(() -> vehicle().has("heartbeats"));

        WebSocket other = new OkHttpClient().newWebSocket(new Request.Builder()
                .url(server.url().replace("http", "ws") + "/api/switchtype/T880001").build(), new WebSocketListener() {
        });
        until(() -> !WebSocketHelper.getInstance().isConnected());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        until(() -> "run".equals(vehicle().get("mode").getAsString()));
        other.close(1000, null);
    }

    /** VH2: verifying a vehicle caches it; its comm number names the websocket of vhg_ws.properties. */
    @Test
    public void verifiedVehicleIsCached() {
        VHGConnectDataModel model = await(new DefaultVHGConnectControllerImpl().verifyVehicle(VIN).get());

        VHGCacheManager cache = VHGCacheManager.getInstance();
        assertEquals(VIN, cache.getVin());
        assertEquals("T880001", cache.getMcode());
        assertEquals(Integer.valueOf(1), cache.getTerminalType());
        assertTrue(cache.isTboxSdk());
        assertEquals("ws://api.example:8081/api/switchtype/", WebSocketHelper.getInstance().getWsBaseUrl());
        assertEquals("J6P", model.getVehicleEntity().getVehicleSeries());

        assertFalse(await(new DefaultVHGConnectControllerImpl().verifyVehicle("UNKNOWN").get()).isSuccessful());
        cache.setVehicleEntity(null);
        assertNull(cache.getMcode());
    }

    /** VH5: a push that is no arbitration (the mode switch) is forwarded as a WebSocketDataEvent. */
    @Test
    public void otherPushesAreForwarded() {
        AtomicReference<String> pushed = new AtomicReference<>();
        WebSocketDataEvent.get().register(this, pushed::set);
        try {
            connectVhg();
            until(() -> pushed.get() != null);
            assertTrue(pushed.get(), pushed.get().contains("diagnose"));
            assertTrue(WebSocketHelper.getInstance().isConnected());
        } finally {
            WebSocketDataEvent.get().unregister(this);
        }
    }
}
