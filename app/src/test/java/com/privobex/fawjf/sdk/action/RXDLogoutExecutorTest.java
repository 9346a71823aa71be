/*
 * Tests RXDLogoutExecutor with a real RXDClient against the backend.json server, all within one
 * test. Logout answers false before registration. The client is then marked registered through the
 * private onRegistered, and tech01 is logged in through RXDLoginExecutor. After that, logout
 * answers true, clears the login flag and leaves the stored login info without a token. The server
 * starts and the client initializes inside the test. tearDown clears the route property, stops the
 * server and resets the user type to EXPERT.
 */
package com.privobex.fawjf.sdk.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.welvivik.stubs.backend.BackendRoute;
import com.welvivik.stubs.backend.BackendServer;
import com.privobex.fawjf.ids.helper.SdkDataHelper;
import com.privobex.ids.RXDClient;
import com.privobex.ids.RXDClientConfig;
import com.privobex.ids.configuration.EnvConfig;
import com.privobex.ids.configuration.UserType;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.api.domain.LoginInfoEntity;
import com.zendador.cloud.platform.strategy.core.business.config.PreferenceConfigsKey;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Method;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** RX2: SDK logout is refused without registration; after a login it ends the SDK login and drops the token. */
@RunWith(RobolectricTestRunner.class)
public class RXDLogoutExecutorTest {

    private BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stopBackend() {
        System.clearProperty(BackendRoute.PROPERTY);
        server.stop();
        RXDClient.getInstance().setUserType(UserType.EXPERT);
    }

    private Object logout() throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        // The result is read right after execute, so the helper relies on the executor answering
        // before it returns.
        new RXDLogoutExecutor().execute(new RXDLogoutAction(app, result::set));
        return result.get();
    }

    @Test
    public void logoutEndsTheLoginOnlyBehindTheRegistration() throws Exception {
        server = new BackendServer(Paths.get("../stubs/data/backend.json")).start(0);
        System.setProperty(BackendRoute.PROPERTY, server.url());
        CountDownLatch done = new CountDownLatch(1);
        RXDClient.getInstance().init(app, "any-app-id", r -> done.countDown(),
                new RXDClientConfig.Builder().setEnvConfig(new EnvConfig.Builder(EnvConfig.DEFAULT).create()).create(), null);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // The client is not registered yet, so logout is refused.
        assertEquals(false, logout());

        Method registered = RXDClient.class.getDeclaredMethod("onRegistered", String.class);
        registered.setAccessible(true);
        registered.invoke(RXDClient.getInstance(), "IDS");
        // The login callback is ignored; success is checked through SdkDataHelper once the looper
        // has run.
        RXDLoginAction login = new RXDLoginAction(app, r -> { });
        login.setUserId("tech01");
        login.setPassword("tech01pass");
        login.setUserType(0);
        new RXDLoginExecutor().execute(login);
        // Login completes through posted work, so one second of looper time is let pass before the
        // check.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(SdkDataHelper.get().isLogin());

        // A second second of looper time lets the logout's posted work finish before the login
        // state is checked.
        assertEquals(true, logout());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(SdkDataHelper.get().isLogin());
        // The login info entity can still be read after logout, but its token is null.
        assertNull(PreferenceSettings.getInstance().obtainTargetInfo(PreferenceConfigsKey.CURRENT_USER_LOGIN_INFO, LoginInfoEntity.class).token);
    }
}
