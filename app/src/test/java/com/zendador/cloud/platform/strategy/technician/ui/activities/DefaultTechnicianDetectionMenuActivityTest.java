/*
 * Tests a car-box firmware upgrade from the detection menu, using a local box server and a local
 * backend found through system properties. The test clears stored upgrade records, writes a 3.2.0
 * firmware zip into the folder CarBoxFirmwareUpdateOptions names, and records it as a downloaded
 * forced update. It then connects the box through RXDClient. The menu built from the route's
 * intent must ask about the upgrade. Confirming leads to the upgrade tips dialog, after which the
 * box reports module version VCI-3.2.0. A second connect and a new menu must then finish their
 * check without showing that question again. connectBox and awaitDialog are the blocking helpers
 * used in both phases.
 */
package com.zendador.cloud.platform.strategy.technician.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import com.bless.router.Router;
import com.bless.router.strategytechnician.StrategyTechnicianRouterInitializer;
import com.bless.sqlite.db.assit.WhereBuilder;
import com.google.gson.Gson;
import com.welvivik.stubs.backend.BackendRoute;
import com.welvivik.stubs.backend.BackendServer;
import com.privobex.ids.RXDClient;
import com.privobex.ids.configuration.BoxDeviceType;
import com.welvivik.stubs.carbox.CarBoxDeviceServer;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxConnection;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxManager;
import com.zendador.cloud.platform.sdk.core.context.ContextManager;
import com.zendador.cloud.platform.sdk.core.database.db.BusinessTableDao;
import com.zendador.cloud.platform.strategy.core.app.config.PreferenceParserImpl;
import com.zendador.cloud.platform.strategy.core.dao.UpgradeInfoTableDao;
import com.zendador.cloud.platform.strategy.core.domain.upgrade.UpgradeInfoEntity;
import com.zendador.cloud.platform.strategy.technician.R;
import com.zendador.cloud.platform.strategy.technician.domain.upgrade.CarBoxFirmwareUpdateInfo;
import com.zendador.cloud.platform.strategy.technician.domain.upgrade.CarBoxFirmwareUpdateOptions;
import com.zendador.sdk.knife.loader.Knife$$StrategyTechnician$$ControllerLoader;
import com.zendador.sdk.knife.preferences.PreferenceSettingsManager;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** ST10: once a box has connected, the detection menu offers the downloaded newer firmware, which the box installs with progress; the firmware the box then runs is offered no more. */
@RunWith(RobolectricTestRunner.class)
public class DefaultTechnicianDetectionMenuActivityTest {

    @Test
    public void firmwareUpgradeOfTheConnectedBoxInstallsOnTheBox() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextManager.init(app);
        BusinessTableDao.init(app);
        PreferenceSettingsManager.init(app, new PreferenceParserImpl());
        // The data path here is used only relative to the module folder.
        CarBoxDeviceServer box = CarBoxDeviceServer.start("../stubs/data/vehicle.json", 0);
        System.setProperty(CarBoxConnection.ADDRESS_PROPERTY, box.getAddress());
        BackendServer backend = new BackendServer(Paths.get("../stubs/data/backend.json")).start(0);
        // The backend's URL is published under BackendRoute.PROPERTY and cleared in the finally
        // block.
        System.setProperty(BackendRoute.PROPERTY, backend.url());
        try {
            // Stored upgrade records are cleared first, so the menu sees only the record saved
            // below.
            UpgradeInfoTableDao.getInstance().delete(WhereBuilder.create(UpgradeInfoEntity.class));
            CarBoxFirmwareUpdateOptions options = new CarBoxFirmwareUpdateOptions(app);
            File archive = new File(options.getFileDirectory(), "3.2.0_firmware-3.2.0.zip");
            archive.getParentFile().mkdirs();
            // Closing the ZipOutputStream also closes its single open entry, OBD_V3.2.0.bin, and
            // finishes the archive before it is recorded as downloaded.
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
                zip.putNextEntry(new ZipEntry("OBD_V3.2.0.bin"));
                zip.write("box firmware 3.2.0".getBytes(StandardCharsets.UTF_8));
            }
            UpgradeInfoTableDao.getInstance().saveDownload(options,
                    new Gson().fromJson("{version:'3.2.0',forceUpdate:true}", CarBoxFirmwareUpdateInfo.class), archive);
            // The box is connected before the menu is built, because the offer is checked once a
            // box has connected.
            connectBox();

            ControllerSupportWrapper.register(Knife$$StrategyTechnician$$ControllerLoader.class);
            Router.register(new StrategyTechnicianRouterInitializer());
            // Started from the application context, so the intent is taken from the application's
            // shadow on the next statement.
            Router.startActivity(app, "detection$menu");
            DefaultTechnicianDetectionMenuActivity activity = Robolectric.buildActivity(DefaultTechnicianDetectionMenuActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            // Waits for the upgrade question and confirms it. The following wait is for the tips
            // dialog shown while the box installs.
            awaitDialog(activity.getString(R.string.app_info_upgrade_firmware_upgrade)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            awaitDialog(activity.getString(R.string.app_info_upgrade_dialog_message_carbox_upgrade_tips));
            // execute() runs the version query and returns its result, whose versionName shows the
            // firmware the box now runs.
            assertEquals("VCI-3.2.0", CarBoxManager.getInstance().getAssistantAction().getModuleVersion().execute().versionName);

            // connected again, the box tells it runs 3.2.0: the next menu offers that firmware no more
            connectBox();
            // Built without an intent, unlike the first menu, after the second connect.
            DefaultTechnicianDetectionMenuActivity again = Robolectric.buildActivity(DefaultTechnicianDetectionMenuActivity.class).setup().get();
            // Polls the activity's isFirst field for up to 200 rounds of 25 ms, about 5 s, idling
            // the main looper before each sleep.
            for (int i = 0; i < 200 && !again.isFirst; i++) {  // the check ends on the firmware folder
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            assertTrue(again.isFirst);
            // Every dialog shown during the test is checked, including the first menu's. None
            // still showing may carry the upgrade question.
            assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()
                    && activity.getString(R.string.app_info_upgrade_firmware_upgrade).contentEquals(shadowOf((AlertDialog) d).getMessage())));
        } finally {
            box.stop();
            backend.stop();
            System.clearProperty(BackendRoute.PROPERTY);
        }
    }

    /**
     * Blocks up to 20 s for onConnected. The timeout and failure callbacks do nothing, so those
     * outcomes surface only as await returning false and the assertion failing.
     */
    private static void connectBox() throws InterruptedException {
        CountDownLatch connected = new CountDownLatch(1);
        RXDClient.getInstance().connectDevice(BoxDeviceType.VCI, "J6", "J6P", new RXDClient.OnBoxConnectListener() {
            @Override
            public void onConnected() {
                connected.countDown();
            }

            @Override
            public void onTimeout() {
            }

            @Override
            public void onConnectFailure(String errorInfo) {
            }
        });
        assertTrue(connected.await(20, TimeUnit.SECONDS));
    }

    /**
     * Runs up to 200 rounds of 25 ms, about 5 s. Each round idles the main looper, then returns
     * the latest alert dialog only if it is showing and its message equals the given text.
     * contentEquals compares the CharSequence that getMessage returns. Failing that, it throws an
     * AssertionError naming the expected message.
     */
    private static AlertDialog awaitDialog(String message) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing() && message.contentEquals(shadowOf(dialog).getMessage())) {
                return dialog;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no dialog: " + message);
    }
}
