/*
 * Robolectric test of the VIN check on the phone diagnostic screen against a stub backend read
 * from a JSON file. The test publishes the backend route, initialises core and router, and lets
 * the router resolve "diagnostic_device" to an intent. It adds the technician id and a full VIN to
 * that intent and builds the activity from it. It then types a short VIN and a valid one and opens
 * the history popup, polling the main looper for the asynchronous answers. @After undoes the
 * process-wide state: the cached vehicle, the route property and the server.
 */
package com.privobex.fawjf.sdk.framework.mvp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bless.router.Router;
import com.bless.router.sdk.SdkRouterInitializer;
import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.ui.activities.AdvanceDetectionActivity;
import com.privobex.ids.biz.CoreInit;
import com.welvivik.stubs.backend.BackendRoute;
import com.welvivik.stubs.backend.BackendServer;
import com.zendador.cloud.platform.vhg.technician.tools.VHGCacheManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/** RX4: the phone diagnostic screen verifies the typed VIN, its last 8 characters, with the VHG server (a short one is refused), caches the vehicle and keeps the VIN in the technician's history. */
@RunWith(RobolectricTestRunner.class)
public class AdvanceDetectionFragmentTest {

    private BackendServer server;

    @After
    public void stopBackend() {
        // The vehicle cache is a singleton, so clearing it keeps this test's vehicle out of later
        // tests in the same process.
        VHGCacheManager.getInstance().setVehicleEntity(null);
        System.clearProperty(BackendRoute.PROPERTY);
        server.stop();
    }

    /**
     * Polls up to 100 times, 50 ms apart (about 5 s), idling the main looper after each sleep so
     * results posted from other threads get delivered. The final assertTrue fails the test if the
     * condition never held.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void verifiesTheVinAndKeepsItInTheHistory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The backend is started and its URL published before CoreInit and the router are set up.
        server = new BackendServer(Paths.get("../stubs/data/backend.json")).start(0);
        System.setProperty(BackendRoute.PROPERTY, server.url());
        new CoreInit().init(app);
        Router.register(new SdkRouterInitializer());

        // The router only records the next started activity. The test fetches that intent from the
        // application shadow, adds the extras the screen reads, and launches it itself.
        Router.startActivity(app, "diagnostic_device", null);
        Intent intent = shadowOf(app).getNextStartedActivity()
                .putExtra("technicianId", "tech01").putExtra("vin", "LFWVHG00000000001");
        Activity activity = Robolectric.buildActivity(AdvanceDetectionActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText vin = activity.findViewById(R.id.et_vin);
        // A 17-character VIN passed in shows as its last 8 characters: LFWVHG00000000001 becomes
        // 00000001.
        assertEquals("00000001", vin.getText().toString());

        // A 4-character VIN must be refused with the "input 8" prompt toast.
        vin.setText("0001");
        activity.findViewById(R.id.btn_check).performClick();
        assertEquals(activity.getString(R.string.please_input_8_vin), String.valueOf(ShadowToast.getTextOfLatestToast()));

        vin.setText("00000002");
        Thread.sleep(450);
        activity.findViewById(R.id.btn_check).performClick();
        TextView brand = activity.findViewById(R.id.tv_brand);
        TextView model = activity.findViewById(R.id.tv_model);
        // Brand and model are filled only when the server's answer reaches the main looper, so
        // both are awaited. The success toast and the cached mcode are checked after that.
        await(() -> "解放".contentEquals(brand.getText()) && "CA4180".contentEquals(model.getText()));
        assertEquals(activity.getString(R.string.vhg_check_success), String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertEquals("T880002", VHGCacheManager.getInstance().getMcode());

        Thread.sleep(450);
        activity.findViewById(R.id.iv_history).performClick();
        // The history opens in a popup window outside the activity's view tree, so every view the
        // window manager shadow holds is searched for the list, and the last match wins.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        ListView history = null;
        for (View view : windows.getViews()) {
            if (view.findViewById(R.id.repository_popupwindow_history_lv) != null) {
                history = view.findViewById(R.id.repository_popupwindow_history_lv);
            }
        }
        // A count of 1 holding 00000002 means neither the refused 0001 nor the prefilled 00000001
        // entered the history.
        assertEquals(1, history.getCount());
        assertEquals("00000002", ((TextView) history.getAdapter().getView(0, null, history)).getText().toString());
    }
}
