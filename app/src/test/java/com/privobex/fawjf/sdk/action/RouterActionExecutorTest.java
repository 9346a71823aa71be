/*
 * Checks that a screen action, here the rewrite history query, opens its route only once RXDClient
 * is registered and logged in. It also checks that the started activity carries the action's
 * parameters and the login token. The test starts the backend.json server, registers the SDK
 * router, initializes the client and waits on a latch. It then calls rewriteHistory three times,
 * changing the client's state between calls. rewriteHistory runs the executor and returns what the
 * action's callback received by the time execute returns.
 */
package com.privobex.fawjf.sdk.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.bless.router.Router;
import com.bless.router.sdk.SdkRouterInitializer;
import com.welvivik.stubs.backend.BackendRoute;
import com.welvivik.stubs.backend.BackendServer;
import com.privobex.fawjf.sdk.action.expert.RXDRewriteHistoryQueryAction;
import com.privobex.fawjf.sdk.action.expert.RXDRewriteHistoryQueryExecutor;
import com.privobex.fawjf.sdk.ui.activities.knowledge.KnowledgeWebBookActivity;
import com.privobex.ids.RXDClient;
import com.privobex.ids.RXDClientConfig;
import com.privobex.ids.configuration.EnvConfig;
import com.privobex.ids.configuration.UserType;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Method;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** RX3: a screen action opens its route with its parameters, and only for a registered, logged-in SDK. */
@RunWith(RobolectricTestRunner.class)
public class RouterActionExecutorTest {

    private BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stopBackend() {
        System.clearProperty(BackendRoute.PROPERTY);
        server.stop();
        RXDClient.getInstance().setUserType(UserType.EXPERT);
    }

    private Object rewriteHistory() throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        RXDRewriteHistoryQueryAction action = new RXDRewriteHistoryQueryAction(app, result::set);
        // The VIN is given with surrounding spaces; the params checked below hold it trimmed.
        action.setVin(" LFWADRJF0J1000001 ");
        action.setOrderNumber("WO-1");
        new RXDRewriteHistoryQueryExecutor().execute(action);
        return result.get();
    }

    @Test
    public void webActionOpensTheWebViewRouteWithItsParams() throws Exception {
        server = new BackendServer(Paths.get("../stubs/data/backend.json")).start(0);
        System.setProperty(BackendRoute.PROPERTY, server.url());
        Router.register(new SdkRouterInitializer());
        RXDClient client = RXDClient.getInstance();
        CountDownLatch done = new CountDownLatch(1);
        client.init(app, "any-app-id", r -> done.countDown(),
                new RXDClientConfig.Builder().setEnvConfig(new EnvConfig.Builder(EnvConfig.DEFAULT).create()).create(), null);
        assertTrue(done.await(20, TimeUnit.SECONDS));

        // The client is not registered, so the action is refused.
        assertEquals(false, rewriteHistory());
        Method registered = RXDClient.class.getDeclaredMethod("onRegistered", String.class);
        registered.setAccessible(true);
        registered.invoke(client, "IDS");
        // isNeedReqToken is a static flag on BaseActionExecutor, set here for the rest of the JVM.
        // With it set, a registered but logged-out call is still refused and starts nothing.
        BaseActionExecutor.isNeedReqToken = true;
        assertEquals(false, rewriteHistory());
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());

        // After tech01 logs in directly on the client, the same action succeeds.
        assertTrue(client.login("tech01", "tech01pass", true));
        assertEquals(true, rewriteHistory());
        // getNextStartedActivity removes the intent it returns, so it is read once and kept.
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(KnowledgeWebBookActivity.class.getName(), intent.getComponent().getClassName());
        // Parameters travel as a JSON string in the "params" extra, and the token travels in its
        // own extra; the test expects "token-tech01" from the backend data.
        JSONObject params = new JSONObject(intent.getStringExtra("params"));
        assertEquals("LFWADRJF0J1000001", params.getString("vin"));
        assertEquals("WO-1", params.getString("orderNumber"));
        assertEquals("token-tech01", intent.getStringExtra("token"));
    }
}
