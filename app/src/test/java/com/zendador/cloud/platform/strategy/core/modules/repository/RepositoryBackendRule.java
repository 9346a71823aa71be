/*
 * JUnit rule that, before each test, starts the local backend server from the shared data file,
 * points the SDK and preferences at it as user tech01 through a token header, and registers the
 * module's router routes and controller loader. after() reverses each global setting and stops the
 * server. await runs the main looper until a condition holds, so tests can wait for network
 * results that are delivered through it.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bless.router.Router;
import com.bless.router.strategycore.StrategyCoreRouterInitializer;
import com.welvivik.stubs.backend.BackendRoute;
import com.welvivik.stubs.backend.BackendServer;
import com.zendador.cloud.platform.sdk.ZendaDorSDK;
import com.zendador.cloud.platform.sdk.service.api.HeaderBuilder;
import com.zendador.cloud.platform.sdk.service.api.repository.ApiServiceBuilder;
import com.zendador.cloud.platform.strategy.core.app.config.PreferenceParserImpl;
import com.zendador.sdk.knife.preferences.PreferenceSettingsManager;
import com.zendador.sdk.knife.loader.Knife$$StrategyCore$$ControllerLoader;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/** The backend stand-in with the knowledge data, the SDK pointed at it as user tech01, and the module's routes and controllers. */
public class RepositoryBackendRule extends ExternalResource {
    /**
     * Public so tests can read stored collections and replace routes on it.
     */
    public BackendServer server;

    @Override
    protected void before() throws Throwable {
        // A new server for each test, so records such as knowledgeRecent start from the data file.
        server = new BackendServer(Paths.get("../stubs/data/backend.json")).start(0);
        System.setProperty(BackendRoute.PROPERTY, server.url());
        ZendaDorSDK.getInstance().init(RuntimeEnvironment.getApplication());
        PreferenceSettingsManager.init(RuntimeEnvironment.getApplication(), new PreferenceParserImpl());
        ZendaDorSDK.getInstance().setApiServiceBuilder(ApiServiceBuilder.create());
        HeaderBuilder.getInstance().setOnHeaderCreateListener(headers -> {
            headers.put("token", "token-tech01");
            return headers;
        });
        // Registering routes and controllers lets screens navigate, and lets
        // ControllerSupportWrapper.getController find the repository controller.
        Router.register(new StrategyCoreRouterInitializer());
        ControllerSupportWrapper.register(Knife$$StrategyCore$$ControllerLoader.class);
    }

    @Override
    protected void after() {
        // Clears the header listener and the property before stopping the server, in reverse order
        // of before().
        HeaderBuilder.getInstance().setOnHeaderCreateListener(null);
        System.clearProperty(BackendRoute.PROPERTY);
        server.stop();
    }

    /** Lets the main looper run until the condition holds (at most 10 s). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds × 50 ms = 10 s. The condition is checked after each idle, so a
        // condition that already holds returns without sleeping.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("condition not reached");
    }
}
