/*
 * Drives the diagnosis menu screen under Robolectric. Each test first writes shared state: the
 * SDK, the preference store, the technician client type and the router's device type. It then
 * starts the page through the router and builds the activity from the intent the router recorded.
 * Finally it lays the menu list out so its rows exist as child views. Entries are found by their
 * visible label and tapped, and the test reads the class name of the next activity the application
 * was asked to start. Settings, the router and the started-activity queue are process-wide, so
 * anything a test adds (permissions, login, ECU info) must be written before the page is opened.
 */
package com.privobex.fawjf.sdk.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bless.router.Router;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendador.cloud.platform.sdk.core.database.db.BusinessTableDao;
import com.zendador.cloud.platform.strategy.core.business.api.dao.RoleUserPermissionTableDao;
import com.zendador.cloud.platform.strategy.core.business.api.domain.LoginInfoEntity;
import com.zendador.cloud.platform.strategy.core.business.api.domain.RoleUserPermissionEntity;
import com.zendador.cloud.platform.strategy.core.business.config.PreferenceConfigsKey;
import com.zendador.cloud.platform.strategy.core.framework.activities.DefaultCanBusActivity;
import com.zendador.cloud.platform.strategy.core.framework.activities.DefaultCodeInfoActivity;
import com.zendador.cloud.platform.strategy.core.framework.activities.DefaultDpfActivity;
import com.zendador.cloud.platform.strategy.core.framework.activities.DefaultIniInfoActivity;
import com.zendador.cloud.platform.strategy.core.framework.activities.DefaultParameterCurveChartTestActivity;
import com.privobex.fawjf.sdk.action.RXDLoginExecutorTest;
import com.privobex.ids.biz.CoreInit;
import com.welvivik.stubs.backend.BackendRoute;
import com.welvivik.stubs.backend.BackendServer;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.DiagnoseEcuInfoCompat;
import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.sdk.ZendaDorSDK;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.app.config.PreferenceParserImpl;
import com.zendador.cloud.platform.strategy.core.bridge.ClientSettingsAgency;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.business.config.DetectionType;
import com.zendador.sdk.knife.preferences.PreferenceSettingsManager;
import com.privobex.fawjf.ids.helper.SdkDataHelper;
import com.privobex.fawjf.sdk.helper.FawjsRouterHelper;
import com.privobex.ids.configuration.BoxDeviceType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Paths;
import java.util.List;

/** RX6 and CO9 (the simple detection menu page it extends): on a VCI box the technician's detection menu page offers OBD info, DPF (CO6/ST3) and data rewrite; data rewrite goes to the ECU connect in rewrite mode; every entry opens its screen. ST1/RX8: the entries the login's permissions grant (ST7: the ECU coding for QrIQa). */
@RunWith(RobolectricTestRunner.class)
public class VehicleDiagnosisPageMenuActivityTest {

    /** The menu page's entry of that name (the list laid out), or null. */
    public static View entry(RecyclerView menu, String name) {
        // Only children the RecyclerView has laid out are scanned, so an entry beyond the laid-out
        // area is not found and null is returned. This is why layOut gives the list a 1080 by 1920
        // area.
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView text = menu.getChildAt(i).findViewById(R.id.detection_menu_item_name);
            // contentEquals compares characters against the label as shown, so a styled label
            // still matches. The first matching row wins.
            if (name.contentEquals(text.getText())) {
                return menu.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Returns only the resumed activity. Tests that must drive the lifecycle themselves use
     * menuPage to get the controller.
     */
    private static VehicleDiagnosisPageMenuActivity openMenuPage() {
        return menuPage().get();
    }

    private static ActivityController<VehicleDiagnosisPageMenuActivity> menuPage() {
        // The SDK and the preference store must be initialised before the client type and the SDK
        // flags are saved into them. The router's device type is set before the route is resolved,
        // so everything is in place when the page is created.
        ZendaDorSDK.getInstance().init(RuntimeEnvironment.getApplication());
        PreferenceSettingsManager.init(RuntimeEnvironment.getApplication(), new PreferenceParserImpl());
        PreferenceSettings.getInstance().saveEnumInfo(ClientType.Technician);
        SdkDataHelper.get().saveVhgState(false).savePreDiagnoseState(false);
        FawjsRouterHelper.getInstance().changeRouter(BoxDeviceType.VCI);

        // The route does not launch a screen here; it records an intent on the shadow application.
        // getNextStartedActivity takes that intent off the queue, and setup drives the activity
        // through create, start and resume.
        Router.startActivity(RuntimeEnvironment.getApplication(), "detection$diagnosis$vehicle");
        ActivityController<VehicleDiagnosisPageMenuActivity> page = Robolectric.buildActivity(VehicleDiagnosisPageMenuActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        layOut(page.get());
        return page;
    }

    /** Runs the page's pending work and lays its menu out, so that its entries can be tapped. */
    private static void layOut(VehicleDiagnosisPageMenuActivity activity) {
        // Idling the main looper first runs work the page posted during setup. Measuring with zero
        // specs and laying out into 1080 by 1920 then creates the row views that entry searches.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView menu = activity.findViewById(R.id.detection_menu_recycle_view);
        menu.measure(0, 0);
        menu.layout(0, 0, 1080, 1920);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call reports only the screen
     * opened by its own tap.
     */
    private static String opened(VehicleDiagnosisPageMenuActivity activity, String entry) {
        entry(activity.findViewById(R.id.detection_menu_recycle_view), entry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void dataRewriteOpensTheEcuConnectInRewriteMode() {
        VehicleDiagnosisPageMenuActivity activity = openMenuPage();
        RecyclerView menu = activity.findViewById(R.id.detection_menu_recycle_view);
        // OBD info must be present before data rewrite is tapped, which ties the rewrite check to
        // the VCI technician menu.
        assertTrue(entry(menu, activity.getString(com.privobex.fawjf.sdk.R.string.detection_main_menu_label_obd_info)) != null);

        assertEquals(VehicleEcuSwitchActivity.class.getName(), opened(activity, activity.getString(com.privobex.fawjf.sdk.R.string.detection_eol_rewrite_title)));
        // Besides starting the ECU switch screen, the tap must leave the shared detection type set
        // to Rewrite.
        assertEquals(DetectionType.Rewrite, ClientSettingsAgency.INSTANCE.get_detection_type());
    }

    /** With a second menu page in front of the first, a tap on data rewrite opens one screen; back on the first page, so does its own tap. */
    @Test
    public void onlyTheMenuPageInFrontOpensATappedEntry() {
        // menuPage repeats the full setup, so the second page is created over the same settings.
        // Pausing and stopping the first page leaves it behind the second.
        ActivityController<VehicleDiagnosisPageMenuActivity> below = menuPage();
        below.pause().stop();
        ActivityController<VehicleDiagnosisPageMenuActivity> front = menuPage();
        String rewrite = front.get().getString(com.privobex.fawjf.sdk.R.string.detection_eol_rewrite_title);

        assertEquals(VehicleEcuSwitchActivity.class.getName(), opened(front.get(), rewrite));
        // No further intent may be queued; had the stopped page also reacted to the tap, a second
        // start would be waiting here.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        front.pause().stop().destroy();
        // Once the front page is destroyed, the first page is restarted and laid out again before
        // its entry is tapped, because entry only finds laid-out rows.
        below.restart().resume();
        layOut(below.get());
        assertEquals(VehicleEcuSwitchActivity.class.getName(), opened(below.get(), rewrite));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The granted modules' entries (ST7: the ECU coding too), OBD info, DPF (CO6) and CAN bus each open their screen. */
    @Test
    public void menuEntriesOpenTheirScreens() {
        // The business database must be initialised before the permission table is written, and
        // the preference store before the login is saved.
        BusinessTableDao.init(RuntimeEnvironment.getApplication());
        PreferenceSettingsManager.init(RuntimeEnvironment.getApplication(), new PreferenceParserImpl());
        LoginInfoEntity login = new LoginInfoEntity();
        login.userName = "tech01";
        PreferenceSettings.getInstance().saveTargetInfo(PreferenceConfigsKey.CURRENT_USER_LOGIN_INFO, login);
        // Gson's fromJson parses leniently, so the unquoted keys and single quotes are accepted.
        // Three module rows are granted: Ini, ParameterTest and QrIQa.
        RoleUserPermissionTableDao.get().save(new Gson().<List<RoleUserPermissionEntity>>fromJson(
                "[{module:'Ini'},{module:'ParameterTest'},{module:'QrIQa'}]", new TypeToken<List<RoleUserPermissionEntity>>() { }.getType()));
        // The expert app flag is set before opening because menuPage saves only the other two SDK
        // flags and leaves this one as written here.
        SdkDataHelper.get().saveExpertAppState(true);
        VehicleDiagnosisPageMenuActivity activity = openMenuPage();
        // Seven rows must be laid out, and the count covers only rows inside the 1080 by 1920
        // layout area.
        assertEquals(7, ((RecyclerView) activity.findViewById(R.id.detection_menu_recycle_view)).getChildCount());

        // Each tap consumes its own started intent, so the taps can run one after another on the
        // same page.
        assertEquals(DefaultIniInfoActivity.class.getName(), opened(activity, activity.getString(R.string.detection_menu_label_ini)));
        assertEquals(DefaultParameterCurveChartTestActivity.class.getName(), opened(activity, activity.getString(R.string.detection_menu_label_parameter_test)));
        assertEquals(DefaultCodeInfoActivity.class.getName(), opened(activity, activity.getString(R.string.detection_menu_label_code_info)));
        assertEquals(DefaultDpfActivity.class.getName(), opened(activity, activity.getString(R.string.title_dpf_fragment)));
        assertEquals(DefaultCanBusActivity.class.getName(), opened(activity, activity.getString(R.string.detection_menu_label_can_bus)));
        assertEquals(ObdInfoActivity.class.getName(), opened(activity, activity.getString(com.privobex.fawjf.sdk.R.string.detection_main_menu_label_obd_info)));
    }

    /** ST1, RX8: the permissions of the SDK login's role give the diagnosed ECU its DTC entry, which opens the DTC list. */
    @Test
    public void dtcEntryFromTheLoginsPermissionsOpensTheDtcList() throws Exception {
        // Port 0 lets the stub backend bind any free port, and the property points the backend
        // route at it. The finally block clears the property and stops the server even when an
        // assertion fails.
        BackendServer server = new BackendServer(Paths.get("../stubs/data/backend.json")).start(0);
        System.setProperty(BackendRoute.PROPERTY, server.url());
        try {
            new CoreInit().init(RuntimeEnvironment.getApplication());
            // The login and the diagnosed ECU's series and model are both stored before
            // openMenuPage, so they are in place when the page is set up.
            RXDLoginExecutorTest.loginBehindTheCheck("tech01", "tech01pass");
            PreferenceSettings.getInstance().saveTargetInfo(GsonConvertFactory.getInstance()
                    .fromJson("{ecuSeries:'J6P',ecuModel:'EDC17CV44'}", DiagnoseEcuInfoCompat.class));
            VehicleDiagnosisPageMenuActivity activity = openMenuPage();

            assertEquals(DtcInfoActivity.class.getName(), opened(activity, activity.getString(R.string.detection_menu_label_dtc)));
        } finally {
            System.clearProperty(BackendRoute.PROPERTY);
            server.stop();
        }
    }
}
