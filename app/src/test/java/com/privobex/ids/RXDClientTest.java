/*
 * Exercises the client singleton against a stub backend that is started before and stopped after
 * each test. init builds a debug configuration and blocks until the init callback delivers its
 * result, so tests can then inspect the registration attempts the backend recorded. The tests
 * cover three cases: a refused registration leaves login and startup unavailable; a login's token,
 * user name and app type ride on the next registration request; and a custom action runs through
 * the static action registry, including the required-field check.
 */
package com.privobex.ids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welvivik.stubs.backend.BackendRoute;
import com.welvivik.stubs.backend.BackendServer;
import com.zendador.cloud.platform.sdk.ZendaDorSDK;
import com.zendador.cloud.platform.sdk.service.api.HeaderBuilder;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.business.api.domain.LoginInfoEntityPreferencesFactory;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.privobex.ids.action.RXDAction;
import com.privobex.ids.action.RXDActionExecutor;
import com.privobex.ids.action.annotation.ActionRequired;
import com.privobex.ids.configuration.EnvConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** RX1 (the registration check refuses), SH17 (the SDK start's initializers, headers on requests), the action registry. */
@RunWith(RobolectricTestRunner.class)
public class RXDClientTest {

    private BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private final RXDClient client = RXDClient.getInstance();

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer(Paths.get("../stubs/data/backend.json")).start(0);
        System.setProperty(BackendRoute.PROPERTY, server.url());
    }

    @After
    public void stopBackend() {
        // The header listener lives on a singleton, so it is cleared to keep one test's listener
        // from reaching the next test.
        HeaderBuilder.getInstance().setOnHeaderCreateListener(null);
        System.clearProperty(BackendRoute.PROPERTY);
        server.stop();
    }

    /**
     * The AtomicReference publishes a result that may be set on another thread. The latch, limited
     * to 20 seconds, makes init wait for that result.
     */
    private String init(String appId) throws InterruptedException {
        RXDClientConfig config = new RXDClientConfig.Builder()
                .setEnvConfig(new EnvConfig.Builder(EnvConfig.DEFAULT).setDebug(true).create())
                .create();
        AtomicReference<String> result = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        client.init(app, appId, r -> {
            result.set(r);
            done.countDown();
        }, config, null);
        assertTrue("no init result", done.await(20, TimeUnit.SECONDS));
        return result.get();
    }

    @Test
    public void registrationIsRefusedAndNothingBehindItRuns() throws Exception {
        String result = init("any-app-id");

        // Passing result as the message shows the full refusal text if the prefix does not match.
        assertTrue(result, result.startsWith(RXDClient.REGISTER_FAILED));
        assertFalse(client.isRegistered());
        // The first recorded attempt must carry the given app id and the application's package
        // name.
        JsonObject attempt = server.collection("sdkRegistrations").get(0).getAsJsonObject();
        assertEquals("any-app-id", attempt.get("appId").getAsString());
        assertEquals(app.getPackageName(), attempt.get("packageName").getAsString());
        // While unregistered, login returns false rather than throwing, whereas startup must throw
        // IllegalStateException.
        assertFalse(client.login("tech01", "tech01pass", true));
        try {
            client.startup();
            fail("started unregistered");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void initStartsTheSdkAndRequestsCarryLoginHeaders() throws Exception {
        init("any-app-id");
        assertTrue(ZendaDorSDK.isShowLog());
        assertNotNull(BoxClientConfig.getInstance().getAppContext());

        // onRegistered is called directly with IDS because the stub refuses registration. It must
        // set the client type to Expert, after which login is accepted.
        client.onRegistered("IDS");
        assertEquals(ClientType.Expert, BoxClientConfig.getInstance().getClientType());
        assertTrue(client.login("tech01", "tech01pass", true));
        assertEquals("token-tech01", LoginInfoEntityPreferencesFactory.get().getToken());
        // Init runs again after login so that a second registration attempt goes out carrying the
        // login's details.
        init("any-app-id");

        JsonArray attempts = server.collection("sdkRegistrations");
        // The first attempt was sent before login, so its token is JSON null. The second carries
        // the stored token, the user name and the app type.
        assertTrue(attempts.get(0).getAsJsonObject().get("token").isJsonNull());
        JsonObject second = attempts.get(1).getAsJsonObject();
        assertEquals("token-tech01", second.get("token").getAsString());
        assertEquals("tech01", second.get("username").getAsString());
        assertEquals("IDS", second.get("appType").getAsString());
        // Registration is still refused, so the client stays unregistered despite the login.
        assertFalse(client.isRegistered());
    }

    /**
     * A test action whose vin field is marked required under the name VIN, the name the
     * missing-parameter message must contain.
     */
    static class VinAction extends RXDAction {
        @ActionRequired("VIN")
        String vin;

        VinAction(Context context, String vin, com.privobex.ids.action.callback.Callback<Object> callback) {
            super(context, callback);
            this.vin = vin;
        }
    }

    /**
     * Maps a VinAction to the name test/vin and produces its result by prefixing "checked " to the
     * VIN.
     */
    public static class VinExecutor extends RXDActionExecutor<VinAction> {
        @Override
        protected String obtainActionName(VinAction action) {
            return "test/vin";
        }

        @Override
        protected Object doInBackground(VinAction action) {
            return "checked " + action.vin;
        }
    }

    @Test
    public void registeredActionRunsThroughItsExecutor() throws Exception {
        // The registry maps an action class to its executor class.
        RXDClient.registerAction(actions -> actions.put(VinAction.class, VinExecutor.class));
        AtomicReference<Object> result = new AtomicReference<>();

        RXDClient.execute(new VinAction(app, "LFWADRJF0J1000001", result::set));
        // The result is read right after execute returns, so in this setup the callback has
        // already run by then.
        assertEquals("checked LFWADRJF0J1000001", result.get());

        try {
            // An empty VIN counts as missing: the action is refused with IllegalArgumentException
            // carrying exactly this message before any result is produced.
            RXDClient.execute(new VinAction(app, "", result::set));
            fail("ran without its required VIN");
        } catch (IllegalArgumentException expected) {
            assertEquals("缺少必要参数：VIN", expected.getMessage());
        }
        try {
            // An anonymous RXDAction subclass has no registered executor, which also raises
            // IllegalArgumentException.
            RXDClient.execute(new RXDAction(app, result::set) {
            });
            fail("ran an unregistered action");
        } catch (IllegalArgumentException expected) {
        }
    }
}
