/*
 * Runs the assembly ECU connect flow. A local car-box server supplies the ECUs, the router starts
 * the "detection$menu$assembly" route, and the intent it produced builds
 * DefaultEcuConnectActivity. Once the list fills, clicking the second row is expected to do
 * several things: show the connected toast, start the diagnosis menu page, store the ECU in
 * preference settings, fill the car-box controller's model, and add one row to the ECU connect
 * log. Back is then pressed, and the activity stays until the confirm dialog's positive button is
 * clicked. The car-box controller comes from the nested loader registered with
 * ControllerSupportWrapper.
 */
package com.zendador.cloud.platform.strategy.technician.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.bless.router.Router;
import com.bless.router.sdk.SdkRouterInitializer;
import com.bless.router.strategytechnician.StrategyTechnicianRouterInitializer;
import com.bless.sqlite.db.assit.QueryBuilder;
import com.bless.sqlite.db.assit.WhereBuilder;
import com.privobex.fawjf.sdk.framework.controller.impl.TechnicianCarBoxControllerImpl;
import com.privobex.fawjf.sdk.ui.activities.VehicleDiagnosisPageMenuActivity;
import com.welvivik.stubs.carbox.CarBoxDeviceServer;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxConnection;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.DiagnoseEcuInfoCompat;
import com.zendador.cloud.platform.sdk.core.context.ContextManager;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.api.dao.EcuConnectLogTableDao;
import com.zendador.cloud.platform.strategy.core.business.api.domain.EcuConnectLogEntity;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CarBoxDataModel;
import com.zendador.cloud.platform.strategy.technician.R;
import com.zendador.sdk.knife.template.ControllerLoader;
import com.zendador.sdk.knife.template.ControllerOptions;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ST11: the assembly ECU connect screen lists the box's ECUs, connects one, saves it as the diagnosed ECU and opens its detection menu page, as the SDK's ECU connect does, and asks before leaving. */
@RunWith(RobolectricTestRunner.class)
public class DefaultEcuConnectActivityTest {

    /** Registers the technician's car-box controller as the SDK's start does. */
    public static class TechnicianCarBoxLoader implements ControllerLoader {
        /**
         * Adds a new TechnicianCarBoxControllerImpl under "carBoxController", the name the test
         * later passes to getController to reach its model.
         */
        @Override
        public void loadInto(ControllerOptions options) {
            options.addSupport("carBoxController", new TechnicianCarBoxControllerImpl());
        }
    }

    @Test
    public void connectsAnEcuAndLeavesOnlyAfterConfirming() throws Exception {
        ContextManager.init(RuntimeEnvironment.getApplication());
        File data = new File("../stubs/data/vehicle.json");
        // Tries the module-folder data path first and falls back to the project-root one.
        CarBoxDeviceServer box = CarBoxDeviceServer.start((data.exists() ? data : new File("stubs/data/vehicle.json")).getPath(), 0);
        System.setProperty(CarBoxConnection.ADDRESS_PROPERTY, box.getAddress());
        try {
            Router.register(new StrategyTechnicianRouterInitializer());
            Router.register(new SdkRouterInitializer());
            ControllerSupportWrapper.register(TechnicianCarBoxLoader.class);
            // The route is started from the application context, so the next statement takes the
            // resulting intent from the application's shadow.
            Router.startActivity(RuntimeEnvironment.getApplication(), "detection$menu$assembly");
            DefaultEcuConnectActivity activity = Robolectric.buildActivity(DefaultEcuConnectActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            android.widget.ListView list = activity.findViewById(R.id.ecu_list);
            // Waits up to 40 rounds of 50 ms, about 2 s, for the ECU list to fill, idling the main
            // looper each round.
            for (int i = 0; i < 40 && list.getCount() == 0; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Matches log rows by ECU name and model. Counting before and after the click isolates
            // the one row this connect adds, whatever rows were already stored.
            QueryBuilder<EcuConnectLogEntity> logged = QueryBuilder.create(EcuConnectLogEntity.class).where(WhereBuilder.create(EcuConnectLogEntity.class)
                    .equals("ecuName", "车身控制（BCM）").andEquals("ecuModel", "BCM-J6"));
            long before = EcuConnectLogTableDao.get().queryCount(logged);
            // Clicks position 1 with id 1 and no view, which is the second ECU in the list.
            list.performItemClick(null, 1, 1);
            for (int i = 0; i < 40 && ShadowToast.getTextOfLatestToast() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(activity.getString(R.string.detection_connect_tips_connected), ShadowToast.getTextOfLatestToast());
            // The route's own intent was taken earlier, so the next intent queued on the
            // application is the page started after connecting.
            assertEquals(VehicleDiagnosisPageMenuActivity.class.getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
            DiagnoseEcuInfoCompat saved = PreferenceSettings.getInstance().obtainTargetInfo(DiagnoseEcuInfoCompat.class);
            assertEquals("车身控制（BCM） BCM-J6", saved.getEcuName() + " " + saved.getEcuModel());
            // Besides the ECU object, the assembly name is saved as a plain string under the
            // "Assembly" key.
            assertEquals("车身控制（BCM）", PreferenceSettings.getInstance().obtainTargetInfo("Assembly", String.class));
            // the connect is logged, and the car-box controller's model (the CSV share's) holds the ECU
            CarBoxDataModel model = ControllerSupportWrapper.<TechnicianCarBoxControllerImpl>getController("carBoxController").$model();
            // The model's assembly, config and protocol are joined with spaces to compare all
            // three in one assertion.
            assertEquals("车身控制（BCM） BCM-J6 UDS on CAN", model.getAssembly() + " " + model.getConfig() + " " + model.getProtocol());
            // Waits up to 2 s with sleeps alone, without idling the main looper, for the log count
            // to move past its earlier value.
            for (int i = 0; i < 40 && EcuConnectLogTableDao.get().queryCount(logged) == before; i++) {
                Thread.sleep(50);
            }
            assertEquals(before + 1, EcuConnectLogTableDao.get().queryCount(logged));

            // The first back press must not finish the activity. It is expected to show a dialog
            // with the quit message instead.
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(activity.isFinishing());
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertEquals(activity.getString(R.string.detection_connect_tips_quit_connection), shadowOf(dialog).getMessage());
            // Only the positive button's click, followed by an idle of the main looper, finishes
            // the activity.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
        } finally {
            box.stop();
        }
    }
}
