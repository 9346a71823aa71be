/*
 * Runs the EOL rewrite screens against a local car box device server loaded from a vehicle JSON
 * file. Before each test the server's address is published as a system property, a vehicle search
 * over OBD is run and the first protocol of the first vehicle found is connected. After each test
 * the box is disconnected and the server stopped. The offline test hands picked files to the
 * fragment through onActivityResult, clicks start and reads the result, the progress and the log
 * rows. The online test registers the technician controllers and expects the quota dialog.
 */
package com.zendador.cloud.platform.strategy.core.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bless.sqlite.db.assit.QueryBuilder;
import com.bless.sqlite.db.assit.WhereBuilder;
import com.welvivik.stubs.carbox.CarBoxDeviceServer;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxConnection;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxManager;
import com.zendador.cloud.platform.sdk.carbox.core.result.VehicleInfoJsonResult;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.business.api.dao.EolRewriteLogTableDao;
import com.zendador.cloud.platform.strategy.core.business.api.domain.EolRewriteLogEntity;
import com.zendador.cloud.platform.strategy.core.framework.activities.DefaultEolRewriteActivity;
import com.zendador.cloud.platform.strategy.core.framework.activities.DefaultEolRewriteOfflineActivity;
import com.zendador.cloud.platform.strategy.core.tools.FilePickerHelper;
import com.zendador.sdk.knife.loader.Knife$$StrategyTechnician$$ControllerLoader;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileWriter;

/** CO7/ST2: online, the rewrite quota holds the rewrite back as the code has it; offline, a picked file the box refuses is reported; an accepted one beside it in its folder is written alone, with the box's progress and the result shown; CO17: each offline rewrite leaves its EOL rewrite log row. */
@RunWith(RobolectricTestRunner.class)
public class DefaultEolRewriteOfflineFragmentTest {

    /**
     * Set in connectEcu and stopped in stopBox, so each test gets its own server.
     */
    private CarBoxDeviceServer server;

    @Before
    public void connectEcu() throws Exception {
        // The data file is tried relative to the module directory first and then the project root,
        // so the test runs from either working directory.
        File data = new File("../stubs/data/vehicle.json");
        server = CarBoxDeviceServer.start((data.exists() ? data : new File("stubs/data/vehicle.json")).getPath(), 0);
        // The address is published before any CarBoxManager action, so the search and connect
        // below use this server.
        System.setProperty(CarBoxConnection.ADDRESS_PROPERTY, server.getAddress());
        VehicleInfoJsonResult vehicles = CarBoxManager.getInstance().getEcuAction().searchVehicleModel("obd").execute();
        // The connect takes a protocol from the search result, so the two calls must run in this
        // order.
        CarBoxManager.getInstance().getEcuAction().connectSearchEcu(vehicles.infos.get(0).protocols.get(0)).execute();
    }

    @After
    public void stopBox() throws Exception {
        CarBoxManager.getInstance().getAssistantAction().disconnect().execute();
        server.stop();
    }

    @Test
    public void refusedFileIsReportedAndAcceptedFileIsWrittenWithProgress() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(DefaultEolRewriteOfflineActivity.class).setup().get();
        // idle(0) still runs the looper once and sleeps 50 ms, because the do-while body runs
        // before the time check.
        idle(0);

        pick(activity, file("notes.txt"));
        activity.findViewById(R.id.eol_rewrite_start).performClick();
        assertEquals("The EOL file notes.txt is not accepted", text(activity, R.id.eol_rewrite_result));
        // A refused file still leaves one log row, recorded as a failure.
        assertEquals(1, logRows("notes.txt", false));

        // This file is written into the same cache folder as notes.txt.
        pick(activity, file("ecu.hex"));
        assertEquals("ecu.hex", text(activity, R.id.eol_rewrite_file_name));
        activity.findViewById(R.id.eol_rewrite_start).performClick();
        // The write goes through the box off the main thread, so the looper keeps running for at
        // least four seconds to let the progress and result updates land.
        idle(4000);
        assertEquals("Rewrite finished", text(activity, R.id.eol_rewrite_progress_text));
        ProgressBar progress = activity.findViewById(R.id.eol_rewrite_progress);
        // A full bar means progress has reached its maximum.
        assertEquals(progress.getMax(), progress.getProgress());
        assertEquals(activity.getString(R.string.eol_flash_offline_result_success), text(activity, R.id.eol_rewrite_result));
        // The start button is enabled again once the rewrite ends.
        assertTrue(activity.findViewById(R.id.eol_rewrite_start).isEnabled());
        assertEquals(1, logRows("ecu.hex", true));
    }

    @Test
    public void onlineRewriteIsHeldByTheQuota() {
        // Registers the generated controller loader so the online activity can find its
        // controllers; the offline test does not use them.
        ControllerSupportWrapper.register(Knife$$StrategyTechnician$$ControllerLoader.class);
        FragmentActivity activity = Robolectric.buildActivity(DefaultEolRewriteActivity.class).setup().get();
        idle(0);
        activity.findViewById(R.id.eol_rewrite_start).performClick();
        idle(0);
        // The message is read from the shadow of the latest AlertDialog.
        assertEquals(activity.getString(R.string.eol_flash_tips_rewrite_limit),
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    /**
     * Creates or overwrites a file under the cache's eol folder with fixed contents; mkdirs
     * returning false for an existing folder is ignored.
     */
    private static File file(String name) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "eol");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("S00600004844521B");
        }
        return file;
    }

    /**
     * Counts only rows that match both the file name and the success flag.
     */
    private static long logRows(String fileName, boolean success) {
        return EolRewriteLogTableDao.get().queryCount(QueryBuilder.create(EolRewriteLogEntity.class)
                .where(WhereBuilder.create(EolRewriteLogEntity.class).equals("fileName", fileName).andEquals("success", success)));
    }

    /**
     * Calls the fragment's onActivityResult directly with the EOL file request code, an OK result
     * and the file's URI, as the picker would, then idles so the fragment's handling runs.
     */
    private static void pick(FragmentActivity activity, File file) {
        activity.getSupportFragmentManager().findFragmentById(R.id.default_fragment_container)
                .onActivityResult(FilePickerHelper.REQUEST_CODE_EOL_FILE, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle(0);
    }

    /**
     * String.valueOf returns the text "null" for a missing text instead of throwing.
     */
    private static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    /**
     * Runs the looper at least once and then every 50 ms until the deadline. An interrupt sets the
     * flag again, so later sleeps throw at once and the loop keeps idling without pausing until
     * the deadline.
     */
    private static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }
}
