/*
 * Tests RXDLoginExecutor with a real RXDClient against the backend.json server. setUp initializes
 * the client and waits on a latch for its callback. A login action is refused until the client is
 * marked registered through the private onRegistered. After that, a wrong password fails and the
 * right one logs the user in as a non-expert. tearDown clears the route property, stops the server
 * and sets the user type back to EXPERT.
 */
package com.privobex.fawjf.sdk.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.welvivik.stubs.backend.BackendRoute;
import com.welvivik.stubs.backend.BackendServer;
import com.privobex.fawjf.ids.helper.SdkDataHelper;
import com.privobex.ids.RXDClient;
import com.privobex.ids.RXDClientConfig;
import com.privobex.ids.configuration.EnvConfig;
import com.privobex.ids.configuration.UserType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** RX2: SDK login behind the registration check (refused without registration, through it once registered). */
@RunWith(RobolectricTestRunner.class)
public class RXDLoginExecutorTest {

    private BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer(Paths.get("../stubs/data/backend.json")).start(0);
        System.setProperty(BackendRoute.PROPERTY, server.url());
        CountDownLatch done = new CountDownLatch(1);
        // init reports completion through its callback; the latch lets setUp wait up to 20 s and
        // fail if the callback never comes.
        RXDClient.getInstance().init(app, "any-app-id", r -> done.countDown(),
                new RXDClientConfig.Builder().setEnvConfig(new EnvConfig.Builder(EnvConfig.DEFAULT).create()).create(), null);
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    @After
    public void stopBackend() {
        System.clearProperty(BackendRoute.PROPERTY);
        server.stop();
        RXDClient.getInstance().setUserType(UserType.EXPERT);
    }

    private Object login(String user, String password) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        // The callback stores the result, which is read right after execute, so this helper relies
        // on the executor answering before execute returns.
        RXDLoginAction action = new RXDLoginAction(app, result::set);
        action.setUserId(user);
        action.setPassword(password);
        action.setUserType(1);
        new RXDLoginExecutor().execute(action);
        return result.get();
    }

    /** Marks the SDK registered, as tests alone may, and logs the user in with the backend stand-in. */
    public static void loginBehindTheCheck(String user, String password) throws Exception {
        // onRegistered is private, so it is reached by reflection, with "IDS" as its argument.
        Method registered = RXDClient.class.getDeclaredMethod("onRegistered", String.class);
        registered.setAccessible(true);
        registered.invoke(RXDClient.getInstance(), "IDS");
        // Unlike login above, this goes straight to RXDClient.login rather than through the
        // executor, and fails unless it returns true.
        assertTrue(RXDClient.getInstance().login(user, password, true));
    }

    @Test
    public void loginIsRefusedUntilRegisteredThenLogsIn() throws Exception {
        // Before registration the executor answers false and stores no login state.
        assertEquals(false, login("tech01", "tech01pass"));
        assertFalse(SdkDataHelper.get().isLogin());

        Method registered = RXDClient.class.getDeclaredMethod("onRegistered", String.class);
        registered.setAccessible(true);
        registered.invoke(RXDClient.getInstance(), "IDS");

        // Registration alone does not let a wrong password through.
        assertEquals(false, login("tech01", "wrong"));
        assertEquals(true, login("tech01", "tech01pass"));
        assertTrue(SdkDataHelper.get().isLogin());
        assertFalse(SdkDataHelper.get().isExpertApp());
        // After this login the client's answer route is app$home.
        assertEquals("app$home", RXDClient.getInstance().getAnswerRouterName());
    }
}
