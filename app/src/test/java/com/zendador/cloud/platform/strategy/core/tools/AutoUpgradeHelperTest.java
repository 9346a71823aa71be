/*
 * Drives the technician detection menu against a local stub backend and checks that the background
 * upgrade check downloads and installs what the backend offers. The test starts the stub server
 * and points the backend route property at it. It then empties the upgrade-info table and
 * registers preferences, controllers and routes before opening the menu by route, so the activity
 * is built from the intent the router produced. tapLatestDialogWhen() then confirms two dialogs in
 * turn: first once the protocol database file appears in the app's files directory, then once a
 * firmware upgrade record exists. The @After method stops the server and clears the property.
 */
package com.zendador.cloud.platform.strategy.core.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import com.bless.router.Router;
import com.bless.router.strategytechnician.StrategyTechnicianRouterInitializer;
import com.welvivik.stubs.backend.BackendRoute;
import com.welvivik.stubs.backend.BackendServer;
import com.bless.sqlite.db.assit.WhereBuilder;
import com.zendador.cloud.platform.sdk.core.database.db.BusinessTableDao;
import com.zendador.cloud.platform.strategy.core.app.config.PreferenceParserImpl;
import com.zendador.cloud.platform.strategy.core.dao.UpgradeInfoTableDao;
import com.zendador.sdk.knife.preferences.PreferenceSettingsManager;
import com.zendador.sdk.knife.loader.Knife$$StrategyTechnician$$ControllerLoader;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;
import com.zendador.cloud.platform.strategy.core.domain.upgrade.UpgradeInfoEntity;
import com.zendador.cloud.platform.strategy.technician.ui.activities.DefaultTechnicianDetectionMenuActivity;
import com.zendador.sdk.update.UpdateType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** CO13: opening the technician's detection menu starts the background check, which runs every update item in turn through the upgrade controller and installs what it downloads. */
@RunWith(RobolectricTestRunner.class)
public class AutoUpgradeHelperTest {

    /**
     * Started on port 0 inside the test, so the operating system picks a free port; stop() shuts
     * it after each test.
     */
    private BackendServer server;

    @After
    public void stop() {
        server.stop();
        // System properties live for the whole JVM, so clearing this keeps later tests from
        // routing to a server that has already stopped.
        System.clearProperty(BackendRoute.PROPERTY);
    }

    @Test
    public void checksAllItemsAndInstallsTheProtocolDatabase() throws Exception {
        server = new BackendServer(Paths.get("../stubs/data/backend.json")).start(0);
        // url() carries the port the server actually bound, which is only known after start(0)
        // returns.
        System.setProperty(BackendRoute.PROPERTY, server.url());
        Application app = RuntimeEnvironment.getApplication();
        BusinessTableDao.init(app);
        // Deleting every upgrade row means the firmware-record check further down can only turn
        // true from a record written during this test.
        UpgradeInfoTableDao.getInstance().delete(WhereBuilder.create(UpgradeInfoEntity.class));
        PreferenceSettingsManager.init(app, new PreferenceParserImpl());
        ControllerSupportWrapper.register(Knife$$StrategyTechnician$$ControllerLoader.class);
        // Routes are registered before startActivity, which resolves "detection$menu" through
        // them.
        Router.register(new StrategyTechnicianRouterInitializer());
        Router.startActivity(app, "detection$menu");
        // Under Robolectric the router's start only records an intent; buildActivity with that
        // intent and setup() actually creates and resumes the menu screen, which kicks off the
        // background check.
        Activity activity = Robolectric.buildActivity(DefaultTechnicianDetectionMenuActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        // The first dialog is confirmed only after the downloaded database file exists and a
        // dialog is on screen.
        tapLatestDialogWhen(() -> new File(activity.getFilesDir(), "carbox.db").exists());
        // The stub serves plain text as the database content, so comparing it as a UTF-8 string
        // proves the file was written from the backend's bytes.
        assertEquals("vehicle models 20261215", new String(Files.readAllBytes(new File(activity.getFilesDir(), "carbox.db").toPath()), StandardCharsets.UTF_8));
        // The second confirmation waits for a firmware upgrade record, which is written after the
        // client item has been handled.
        tapLatestDialogWhen(() -> UpgradeInfoTableDao.getInstance().queryLatestUpgradeInfo(UpdateType.CarBoxFirmware) != null);
        assertEquals("9.1.0", UpgradeInfoTableDao.getInstance().queryLatestUpgradeInfo(UpdateType.TechnicianAndroidClient).getVersion());
        assertEquals("3.2.0", UpgradeInfoTableDao.getInstance().queryLatestUpgradeInfo(UpdateType.CarBoxFirmware).getVersion());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Polls at most 200 times at 25 ms, about 5 seconds, idling the main looper each round so
     * dialog shows posted there actually run. If time runs out, the latest dialog is still tapped;
     * with no dialog at all the test fails on the button lookup.
     */
    private static void tapLatestDialogWhen(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !(condition.getAsBoolean() && ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the click lets the work that the positive button queued on the main thread
        // run before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
