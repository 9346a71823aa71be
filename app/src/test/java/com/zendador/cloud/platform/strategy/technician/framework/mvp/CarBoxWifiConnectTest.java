/*
 * Drives the box connection activity's Wi-Fi page under Robolectric. Polling loops sleep and idle
 * the main looper until the page's work shows a result. The first test saves a password for one
 * network and grants every permission the manifest requests. It supplies scan results only after
 * the first scans have passed, then clicks list rows and checks the toast and the networks added
 * to WifiManager. A row with no saved password goes through the password dialog. The second test
 * grants nothing and expects the location settings guide to open and forward to the system
 * settings. Each activity opened through open() is recorded so that closeScreens can tear it down.
 */
package com.zendador.cloud.platform.strategy.technician.framework.mvp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.bless.router.Router;
import com.bless.router.strategytechnician.StrategyTechnicianRouterInitializer;
import com.zendador.cloud.platform.sdk.core.context.ContextManager;
import com.zendador.cloud.platform.sdk.core.database.db.BusinessTableDao;
import com.zendador.cloud.platform.strategy.technician.R;
import com.zendador.cloud.platform.strategy.technician.dao.WifiInfoTableDao;
import com.zendador.cloud.platform.strategy.technician.domain.wifi.WifiInfoEntity;
import com.zendador.cloud.platform.strategy.technician.framework.mvp.view.DefaultCarBoxWifiConnectFragment;
import com.zendador.cloud.platform.strategy.technician.ui.activities.DefaultCarBoxConnectActivity;
import com.zendador.cloud.platform.strategy.technician.ui.activities.DefaultLocationSettingsGuideActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** ST12: the box connection screen's Wi-Fi page, opened before a scan has answered, lists the box network once scanned (the manifest's location permission allowed) and joins it with its saved password, another with the password typed into its dialog's field (hint 密码); a scan without the location permission opens the system's location settings. */
@RunWith(RobolectricTestRunner.class)
public class CarBoxWifiConnectTest {

    /**
     * Holds the controller of every activity started through open(). closeScreens walks this list
     * in order.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    private DefaultCarBoxConnectActivity open() {
        // setup() takes the activity through create, start, resume and visible, so its page can
        // begin scanning straight away.
        ActivityController<DefaultCarBoxConnectActivity> controller = Robolectric.buildActivity(DefaultCarBoxConnectActivity.class).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The page's scan keeps polling on the main looper until the screen is closed: close it, so later tests run alone. */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void joinsTheBoxNetworkWithItsSavedPassword() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ContextManager.init(app);
        BusinessTableDao.init(app);
        // Saved under the same SSID as the first scan result below. The click on row 0 is expected
        // to join with this password.
        WifiInfoEntity saved = new WifiInfoEntity("BOX-1");
        saved.setPassword("secret");
        WifiInfoTableDao.get().save(saved);
        ScanResult box = new ScanResult();
        box.SSID = "BOX-1";
        box.BSSID = "00:11:22:33:44:55";
        // The WPA2-PSK capability marks both networks as needing a password.
        box.capabilities = "[WPA2-PSK-CCMP][ESS]";
        ScanResult other = new ScanResult();
        other.SSID = "BOX-2";
        other.BSSID = "00:11:22:33:44:66";
        other.capabilities = "[WPA2-PSK-CCMP][ESS]";
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // the user allows what the manifest asks for, as PermissionRequestConfigs.checkWiFiScanPermission needs
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);

        DefaultCarBoxConnectActivity activity = open();
        ListView list = null;
        // Runs up to 140 rounds of 50 ms, about 7 s, and stops early once the page's list exists
        // and has rows. Each round idles the main looper so posted scan work runs.
        for (int i = 0; i < 140 && (list == null || list.getCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            if (i == 20) { // the first scan has answered no list; the next one (5 s on) finds the box
                shadowOf(wifi).setScanResults(Arrays.asList(box, other));
            }
            // The page is a child fragment of the activity's first fragment. The list is looked up
            // again each round because the page's view may not exist yet.
            for (Fragment f : activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
                if (f instanceof DefaultCarBoxWifiConnectFragment && f.getView() != null) {
                    list = f.getView().findViewById(R.id.wifi_list);
                }
            }
        }
        // If the loop ran out without finding the page, list is still null and this line throws
        // NullPointerException.
        assertEquals("BOX-1", list.getItemAtPosition(0));

        // Row 0 is BOX-1. The loop below waits up to about 1 s (20 × 50 ms) for any toast to
        // appear.
        list.performItemClick(list.getChildAt(0), 0, 0);
        for (int i = 0; i < 20 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(app.getString(R.string.carbox_wifi_connect_success), ShadowToast.getTextOfLatestToast());
        // WifiConfiguration stores a text SSID and pre-shared key in double quotes, which is why
        // the expected strings carry escaped quotes.
        WifiConfiguration joined = wifi.getConfiguredNetworks().get(0);
        assertEquals("\"BOX-1\"", joined.SSID);
        assertEquals("\"secret\"", joined.preSharedKey);

        // a network with no saved password: its dialog's field, found by its hint, takes the one the user types
        list.performItemClick(list.getChildAt(1), 1, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's custom container holds the password field as its first child.
        EditText password = (EditText) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        assertEquals("密码", password.getHint().toString());
        password.setText("typed");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits until a second configured network exists, so index 1 on the next line is the
        // network just joined.
        for (int i = 0; i < 20 && wifi.getConfiguredNetworks().size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("\"typed\"", wifi.getConfiguredNetworks().get(1).preSharedKey);
    }

    @Test
    public void scanWithoutLocationPermissionOpensTheLocationSettings() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ContextManager.init(app);
        BusinessTableDao.init(app);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        // The technician routes are registered because this test expects the page to start another
        // screen.
        Router.register(new StrategyTechnicianRouterInitializer());

        DefaultCarBoxConnectActivity activity = open();
        // peek leaves the intent queued, so getNextStartedActivity on the next statement can still
        // take it.
        for (int i = 0; i < 40 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(DefaultLocationSettingsGuideActivity.class.getName(), guide.getComponent().getClassName());
        // The guide is built with the captured intent, as if the page had started it. It is then
        // expected to start the system's location source settings action.
        Activity settings = Robolectric.buildActivity(DefaultLocationSettingsGuideActivity.class, guide).setup().get();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
    }
}
