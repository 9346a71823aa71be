/*
 * Checks the ECU switch screen from the "detection$connect$vehicle" route against a stub box.
 * First it seeds preferences, a technician login and a role permission row for the J6P IC-J6
 * model. The test waits for the screen's first ECU to load, switches the assembly through the
 * dialog, and confirms the connection. It then checks that the screen finished and opened the menu
 * page, that the connection history row and the success log row were written, and that the menu's
 * speed-args entry starts the speed-args screen. The finally block deletes the IC-J6 history rows
 * and stops the box.
 */
package com.privobex.fawjf.sdk.framework.mvp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bless.router.Router;
import com.bless.sqlite.db.assit.QueryBuilder;
import com.bless.sqlite.db.assit.WhereBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvivik.stubs.carbox.CarBoxDeviceServer;
import com.zendador.cloud.platform.sdk.ZendaDorSDK;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxConnection;
import com.zendador.cloud.platform.sdk.core.database.db.BusinessTableDao;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.app.config.PreferenceParserImpl;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.api.dao.EcuConnectLogTableDao;
import com.zendador.cloud.platform.strategy.core.business.api.dao.RoleUserPermissionTableDao;
import com.zendador.cloud.platform.strategy.core.business.api.domain.EcuConnectLogEntity;
import com.zendador.cloud.platform.strategy.core.business.api.domain.LoginInfoEntity;
import com.zendador.cloud.platform.strategy.core.business.api.domain.RoleUserPermissionEntity;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.business.config.DetectionType;
import com.zendador.cloud.platform.strategy.core.business.config.PreferenceConfigsKey;
import com.zendador.cloud.platform.strategy.core.dao.EcuConnectionDefaultTableDao;
import com.zendador.cloud.platform.strategy.core.domain.stitch.EcuConnectionInfoEntity;
import com.zendador.sdk.knife.preferences.PreferenceSettingsManager;
import com.privobex.fawjf.sdk.helper.FawjsRouterHelper;
import com.privobex.fawjf.sdk.ui.activities.VehicleDiagnosisPageMenuActivity;
import com.privobex.fawjf.sdk.ui.activities.VehicleDiagnosisPageMenuActivityTest;
import com.privobex.fawjf.sdk.ui.activities.VehicleEcuSwitchActivity;
import com.privobex.fawjf.sdk.ui.activities.ini.SpeedArgsActivity;

import com.privobex.ids.configuration.BoxDeviceType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** RX7: the ECU switch screen picks the box's ECU, connects it through "carBoxController" (logged by EcuConnectTracker), saves the history and opens the menu page. */
@RunWith(RobolectricTestRunner.class)
public class VehicleEcuSwitchTest {

    /**
     * About five seconds of 50 ms sleeps, each followed by a main-looper idle so the screen's
     * posted updates run, before the final assertion.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** RX9, CO17: the instrument cluster picked and confirmed is logged with its assembly id, and its menu page offers the speed args. */
    @Test
    public void connectsTheSelectedEcuAndOpensTheMenuPage() throws Exception {
        ZendaDorSDK.getInstance().init(RuntimeEnvironment.getApplication());
        // BusinessTableDao is initialised next to the SDK because this test reads and writes
        // tables through the DAOs below.
        BusinessTableDao.init(RuntimeEnvironment.getApplication());
        PreferenceSettingsManager.init(RuntimeEnvironment.getApplication(), new PreferenceParserImpl());
        PreferenceSettings.getInstance().saveEnumInfo(ClientType.Technician);
        PreferenceSettings.getInstance().saveEnumInfo(DetectionType.Diagnosis);
        LoginInfoEntity login = new LoginInfoEntity();
        login.userName = "tech01";
        // The login is stored under the current-user key before the screen opens, so that the
        // screen can find a user.
        PreferenceSettings.getInstance().saveTargetInfo(PreferenceConfigsKey.CURRENT_USER_LOGIN_INFO, login);
        // Saves one permission row, module Ini for series J6P and model IC-J6, which is the model
        // later expected in the config field and the history.
        RoleUserPermissionTableDao.get().save(new Gson().<List<RoleUserPermissionEntity>>fromJson(
                "[{module:'Ini',ecuSeries:'J6P',ecuModel:'IC-J6'}]", new TypeToken<List<RoleUserPermissionEntity>>() { }.getType()));
        CarBoxDeviceServer box = CarBoxDeviceServer.start(new File("../stubs/data/vehicle.json").getPath(), 0);
        System.setProperty(CarBoxConnection.ADDRESS_PROPERTY, box.getAddress());
        try {
            FawjsRouterHelper.getInstance().changeRouter(BoxDeviceType.VCI);
            Router.startActivity(RuntimeEnvironment.getApplication(), "detection$connect$vehicle");
            VehicleEcuSwitchActivity activity = Robolectric.buildActivity(VehicleEcuSwitchActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            TextView protocol = activity.findViewById(R.id.ecu_protocol_select);
            // The protocol field fills in asynchronously from the box, so the defaults are checked
            // only after it has text.
            await(() -> protocol.getText().length() > 0);
            assertEquals("发动机管理（EMS）", ((TextView) activity.findViewById(R.id.ecu_assembly_select)).getText().toString());
            assertEquals("J1939", protocol.getText().toString());

            activity.findViewById(R.id.ecu_assembly_select).performClick();
            AlertDialog assemblies = ShadowAlertDialog.getLatestAlertDialog();
            // The item is found by its label's index, so a renamed assembly makes clickOnItem get
            // -1 and the test fails there.
            shadowOf(assemblies).clickOnItem(Arrays.asList(shadowOf(assemblies).getItems()).indexOf("仪表系统（IC）"));
            TextView config = activity.findViewById(R.id.ecu_config_select);
            // getText returns a CharSequence, so contentEquals compares it without converting the
            // text first.
            await(() -> "IC-J6".contentEquals(config.getText()));
            activity.findViewById(R.id.ecu_switch_button).performClick();
            // The switch asks for confirmation, and only its positive button starts the
            // connection.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            await(activity::isFinishing);

            // The menu page is expected as the next started activity after the switch screen
            // finished.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(VehicleDiagnosisPageMenuActivity.class.getName(), next.getComponent().getClassName());
            // The first row of the ECU connection history must hold the newly connected model.
            assertEquals("IC-J6", EcuConnectionDefaultTableDao.getInstance().queryEcuConnectList(null).get(0).getEcuModel());
            // Exactly one log row must match the IC name, a successful connection and assembly
            // style 9.
            WhereBuilder where = WhereBuilder.create(EcuConnectLogEntity.class).equals("ecuName", "仪表系统（IC）")
                    .andEquals("ecuIsSuccess", true).andEquals("assemblyStyle", 9);
            assertEquals(1, EcuConnectLogTableDao.get().queryCount(QueryBuilder.create(EcuConnectLogEntity.class).where(where)));

            VehicleDiagnosisPageMenuActivity menuPage = Robolectric.buildActivity(VehicleDiagnosisPageMenuActivity.class, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView menu = menuPage.findViewById(R.id.detection_menu_recycle_view);
            // Measured and laid out by hand, since Robolectric does not lay out the RecyclerView
            // and the entry's view would otherwise not exist.
            menu.measure(0, 0);
            menu.layout(0, 0, 1080, 1920);
            // The entry is found by the speed-args title through a helper shared with the menu
            // page's own test.
            VehicleDiagnosisPageMenuActivityTest.entry(menu, menuPage.getString(com.privobex.fawjf.sdk.R.string.detection_speed_args_title)).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(SpeedArgsActivity.class.getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Removes only the IC-J6 history rows this test added.
            EcuConnectionDefaultTableDao.getInstance().delete(WhereBuilder.create(EcuConnectionInfoEntity.class).equals("ecu_model_", "IC-J6"));
            System.clearProperty(CarBoxConnection.ADDRESS_PROPERTY);
            box.stop();
        }
    }
}
