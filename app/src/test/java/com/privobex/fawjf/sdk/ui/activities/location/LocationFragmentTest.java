/*
 * Runs the location screen end to end against two local stubs: a backend that records posted
 * location reports and a car box that answers ECU requests. Both start on free ports and are found
 * through system properties. The test connects an ECU, registers the controller and router setup
 * the screen needs, feeds a GPS fix through the shadow location manager and polls until the VIN
 * and address appear. It then cuts the network to check that the report is held back and sent once
 * when connectivity returns. Last, it uploads while online to check that the report is neither
 * cached nor sent a second time.
 */
package com.privobex.fawjf.sdk.ui.activities.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.bless.router.Router;
import com.bless.router.sdk.SdkRouterInitializer;
import com.google.gson.JsonObject;
import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.framework.controller.impl.TechnicianObdInfoBaseControllerImpl;
import com.privobex.fawjf.sdk.ui.activities.LocationActivity;
import com.privobex.ids.biz.CoreInit;
import com.welvivik.stubs.backend.BackendRoute;
import com.welvivik.stubs.backend.BackendServer;
import com.welvivik.stubs.carbox.CarBoxDeviceServer;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxConnection;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxManager;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ecu.EcuInfoEntity;
import com.zendador.sdk.knife.loader.Knife$$Sdk$$ControllerLoader;
import com.zendador.sdk.knife.template.ControllerLoader;
import com.zendador.sdk.knife.template.ControllerOptions;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/** RX12: the location screen reads the VIN from the ECU and the address of the GPS fix; offline the report is cached and sent when the network returns; a report sent online is not cached again. */
@RunWith(RobolectricTestRunner.class)
public class LocationFragmentTest {

    /**
     * Supplies the technician OBD info controller under the name obdInfoBaseController. It is
     * registered together with the generated loader before the screen starts.
     */
    public static class ObdLoader implements ControllerLoader {
        @Override
        public void loadInto(ControllerOptions options) {
            options.addSupport("obdInfoBaseController", new TechnicianObdInfoBaseControllerImpl());
        }
    }

    private BackendServer server;
    private CarBoxDeviceServer box;

    @After
    public void stop() throws Exception {
        // The box link is dropped before the stub box stops, and the backend property is cleared
        // before its server stops.
        CarBoxManager.getInstance().getAssistantAction().disconnect().execute();
        box.stop();
        System.clearProperty(BackendRoute.PROPERTY);
        server.stop();
    }

    /**
     * Polls up to 100 times with 50 ms sleeps, about five seconds in all. Each round idles the
     * main looper so results posted from background work reach the views. The final check fails
     * the test if the condition never held.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void offlineReportIsSentOnceWhenTheNetworkReturns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new BackendServer(Paths.get("../stubs/data/backend.json")).start(0);
        System.setProperty(BackendRoute.PROPERTY, server.url());
        new CoreInit().init(app);
        box = CarBoxDeviceServer.start(new File("../stubs/data/vehicle.json").getPath(), 0);
        System.setProperty(CarBoxConnection.ADDRESS_PROPERTY, box.getAddress());
        EcuInfoEntity ecu = new EcuInfoEntity();
        ecu.id = "J6P-EMS";
        // The ECU must answer on the stub box before the screen opens, since the screen reads the
        // VIN from the ECU.
        assertTrue(CarBoxManager.getInstance().getEcuAction().connectSearchEcu(ecu).execute().enOK);
        ControllerSupportWrapper.register(ObdLoader.class);
        ControllerSupportWrapper.register(Knife$$Sdk$$ControllerLoader.class);
        Router.register(new SdkRouterInitializer());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The route only records an intent. The work order number and technician id are added to
        // that intent before the activity is built from it.
        Router.startActivity(app, "LOCATION", null);
        Intent intent = shadowOf(app).getNextStartedActivity().putExtra("OrderNumber", "WO-7").putExtra("technicianId", "tech01");
        Activity activity = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
        activity.findViewById(R.id.tv_reload_location).performClick();
        assertTrue(activity.findViewById(R.id.tv_reload_location).isClickable());  // no fix yet: the user can locate again
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled and a last known fix is set before the second tap; the first tap
        // ran with no fix at all.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(43.8171);
        fix.setLongitude(125.3235);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        activity.findViewById(R.id.tv_reload_location).performClick();
        TextView vin = activity.findViewById(R.id.tv_vin);
        TextView address = activity.findViewById(R.id.tv_location);
        // The VIN must match the stub vehicle data, while the address is checked only by its
        // ending.
        await(() -> "LFWSRXSJ8K1A00017".contentEquals(vin.getText()) && address.getText().toString().endsWith("吉林省长春市绿园区东风大街"));

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored later; setting it to null makes
        // the device appear offline.
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.findViewById(R.id.tv_upload).performClick();
        // Cancelling the offline dialog closes the screen without posting, so the backend still
        // holds no report.
        Dialog offline = ShadowDialog.getLatestDialog();
        offline.findViewById(R.id.tv_cancel).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(0, server.collection("vehicleLocations").size());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // After the connectivity change broadcast, the cached report must reach the backend
        // exactly once and then be removed from the location cache.
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        await(() -> server.collection("vehicleLocations").size() == 1);
        await(() -> NewSpUtils.get(app, "location", UploadLocationBean.class) == null);
        JsonObject sent = server.collection("vehicleLocations").get(0).getAsJsonObject();
        assertEquals("LFWSRXSJ8K1A00017", sent.get("vin").getAsString());
        assertEquals("tech01", sent.get("techAccount").getAsString());
        assertEquals("WO-7", sent.get("workOrderNo").getAsString());
        // position is the fix's coordinates in parentheses followed by the address text.
        // techAccount and workOrderNo come from the technicianId and OrderNumber extras.
        assertEquals("(43.8171,125.3235)吉林省长春市绿园区东风大街", sent.get("position").getAsString());

        // A second screen, built from the same intent, uploads while the network is up.
        Activity online2 = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
        LocationManager manager2 = (LocationManager) online2.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager2).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager2).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        online2.findViewById(R.id.tv_reload_location).performClick();
        TextView vin2 = online2.findViewById(R.id.tv_vin);
        TextView address2 = online2.findViewById(R.id.tv_location);
        await(() -> vin2.getText().length() > 0 && address2.getText().length() > 0);
        online2.findViewById(R.id.tv_upload).performClick();
        await(() -> server.collection("vehicleLocations").size() == 2);
        // The dialog holding tv_start_make is awaited and tapped before another connectivity
        // change is broadcast.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_start_make) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_start_make).performClick();
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        // A fixed 300 ms wait is used instead of polling because the check is that nothing
        // happens: the cache stays empty and the count stays at 2.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(NewSpUtils.get(app, "location", UploadLocationBean.class));
        assertEquals(2, server.collection("vehicleLocations").size());
    }
}
