/*
 * Base class for screen tests that need a car-box device server and a backend server running.
 * start launches both on free ports and puts their addresses into system properties before the SDK
 * and preference manager are initialized. It then registers the subclass's loader and connects the
 * first protocol of the first vehicle found for "obd", so each test begins with an ECU online.
 * stop disconnects and shuts both servers down. until and tapMenuItem let subclasses drive the
 * main looper and the title-bar menu.
 */
package com.zendador.cloud.platform.strategy.technician;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welvivik.stubs.backend.BackendRoute;
import com.welvivik.stubs.backend.BackendServer;
import com.welvivik.stubs.carbox.CarBoxDeviceServer;
import com.zendador.cloud.platform.sdk.ZendaDorSDK;
import com.zendador.cloud.platform.sdk.service.api.repository.ApiServiceBuilder;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxConnection;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxManager;
import com.zendador.cloud.platform.sdk.carbox.core.result.VehicleInfoJsonResult;
import com.zendador.cloud.platform.strategy.core.app.config.PreferenceParserImpl;
import com.zendador.cloud.platform.strategy.core.kit.base.view.BaseTitleBarFragment;
import com.zendador.sdk.knife.preferences.PreferenceSettingsManager;
import com.zendador.sdk.knife.template.ControllerLoader;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Screen tests against the car-box stand-in with its first OBD ECU connected and loader()'s controllers registered. */
public abstract class ConnectedBoxTest {

    private CarBoxDeviceServer box;
    private BackendServer server;

    /**
     * Subclasses return the loader whose controllers their screen fetches. It is registered in
     * start only after the SDK is initialized.
     */
    protected abstract Class<? extends ControllerLoader> loader();

    @Before
    public void start() throws Exception {
        // Port 0 gives a free port. The vehicle data path is relative to the test's working
        // directory.
        box = CarBoxDeviceServer.start(new File("../stubs/data/vehicle.json").getPath(), 0);
        System.setProperty(CarBoxConnection.ADDRESS_PROPERTY, box.getAddress());
        server = new BackendServer(Paths.get("../stubs/data/backend.json")).start(0);
        System.setProperty(BackendRoute.PROPERTY, server.url());
        ZendaDorSDK.getInstance().init(RuntimeEnvironment.getApplication());
        ZendaDorSDK.getInstance().setApiServiceBuilder(ApiServiceBuilder.create());
        PreferenceSettingsManager.init(RuntimeEnvironment.getApplication(), new PreferenceParserImpl());
        ControllerSupportWrapper.register(loader());
        // The setup fails here if the connection answers with enOK false, so no test runs without
        // a connected ECU.
        VehicleInfoJsonResult vehicles = CarBoxManager.getInstance().getEcuAction().searchVehicleModel("obd").execute();
        assertTrue(CarBoxManager.getInstance().getEcuAction().connectSearchEcu(vehicles.infos.get(0).protocols.get(0)).execute().enOK);
    }

    @After
    public void stop() throws Exception {
        // Disconnects while the box still runs, before either server is stopped.
        CarBoxManager.getInstance().getAssistantAction().disconnect().execute();
        box.stop();
        System.clearProperty(BackendRoute.PROPERTY);
        server.stop();
    }

    /**
     * Tries up to 300 rounds. Each round advances the main looper 100 ms, checks the condition,
     * then sleeps 30 ms for background threads. The real waiting, about nine seconds, comes from
     * the sleeps, and then the test fails with "timed out".
     */
    protected static void until(BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            // Advancing the looper's clock also runs delayed posts, which a plain idle would leave
            // queued.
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

    /** Taps an item of the screen's title-bar more-menu, as the user does. */
    protected static void tapMenuItem(BaseTitleBarFragment<?> fragment, int item) {
        // Shows the menu over the fragment's view, which makes it the newest dialog, where
        // findList looks for the item list.
        fragment.getTitleBarDelegate().getMenuWrapper().show(fragment.getView());
        ListView items = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Clicks by position, with item as both the child index and the position, so the list's
        // item-click listener runs as on a tap.
        items.performItemClick(items.getChildAt(item), item, 0);
        // Runs the work the click posted to the main thread before the caller's next step.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth first and returns the first ListView found, or null when the tree has none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
