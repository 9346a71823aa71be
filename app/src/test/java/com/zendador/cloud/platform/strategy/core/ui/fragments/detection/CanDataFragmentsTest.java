/*
 * Tests the CAN monitor fragments on their own and on the full CAN bus screen. show() hosts a
 * fragment in a bare activity, waits and idles, then subscribes to the total-count event so totals
 * collects every count reported afterwards. The event-driven tests post raw frames, loop mode, DBC
 * messages and clear events, then read the fragments' views directly. The screen test starts the
 * SDK, the controllers and a stub car-box server on a free port whose address goes into a system
 * property. It then opens the route and drives start, filter, clear, send, a rotation and stop
 * through the screen's buttons and dialogs. Frames arrive from the box asynchronously, so it waits
 * with waitFor() and fixed sleeps between steps.
 */
package com.zendador.cloud.platform.strategy.core.ui.fragments.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bless.router.Router;
import com.bless.router.strategycore.StrategyCoreRouterInitializer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvivik.stubs.carbox.CarBoxDeviceServer;
import com.zendador.cloud.platform.sdk.ZendaDorSDK;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxConnection;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.can.CanMonitorInfoEntity;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.domain.CanDbcDataInfoEntity;
import com.zendador.cloud.platform.strategy.core.framework.activities.DefaultCanBusActivity;
import com.zendador.cloud.platform.strategy.core.framework.event.CanBusEvent;
import com.zendador.cloud.platform.strategy.core.ui.adapters.DefaultCanDataDbcListAdapter;
import com.zendador.sdk.knife.loader.Knife$$StrategyTechnician$$ControllerLoader;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * CO2: the CAN monitor's raw list (appending, loop mode, 1000-row cap) and DBC tree, fed by CanBusEvent; the CAN bus
 * route's start shows the box's frames, raw and decoded, a filter narrows them, clear empties, a sent message shows,
 * stop ends them.
 */
@RunWith(RobolectricTestRunner.class)
public class CanDataFragmentsTest {

    /**
     * Each count the total-count event reports, in order; assertions read only the last entry.
     */
    private final List<Integer> totals = new ArrayList<>();

    private <F extends Fragment> F show(F fragment) throws InterruptedException {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow() attaches the fragment synchronously, so its views exist before the wait.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Thread.sleep(700);
        idle();
        // Subscribing after setup means counts reported while the fragment started are not
        // recorded; the test instance is the registration owner.
        CanBusEvent.dataTotalNumber().register(this, n -> totals.add(n[0]));
        return fragment;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every frame has the same id and data and differs only in its time text; past nine the text
     * simply grows, for example i = 12 gives "10:00:012", which no assertion reads.
     */
    private static List<CanMonitorInfoEntity> frames(int count) {
        List<CanMonitorInfoEntity> frames = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            frames.add(new Gson().fromJson("{\"time\":\"10:00:0" + i + "\",\"canId\":\"18FEF100\",\"canData\":\"00 11 22\"}",
                    CanMonitorInfoEntity.class));
        }
        return frames;
    }

    @Test
    public void rawFramesAppendUntilTheCapAndReplaceInLoopMode() throws Exception {
        DefaultCanDataRawFragment fragment = show(new DefaultCanDataRawFragment());
        CanBusEvent.displayCan().post(frames(2));
        CanBusEvent.displayCan().post(frames(3));
        idle();
        // Two batches, of 2 and 3 frames, append to each other, giving 5 rows.
        assertEquals(5, fragment.mListView.getCount());

        // This batch takes the list past MAX_LINE_NUMBER; the test then expects only the 4 frames
        // posted next, so the list starts over once the cap is exceeded.
        CanBusEvent.displayCan().post(frames(DefaultCanDataRawFragment.MAX_LINE_NUMBER));
        CanBusEvent.displayCan().post(frames(4));
        idle();
        assertEquals(4, fragment.mListView.getCount());

        // In loop mode each batch replaces the rows instead of appending, so 2 frames leave 2 rows
        // and the reported total is 2.
        CanBusEvent.dataLooped().post(true);
        CanBusEvent.displayCan().post(frames(2));
        idle();
        assertEquals(2, fragment.mListView.getCount());
        assertEquals(Integer.valueOf(2), totals.get(totals.size() - 1));
    }

    @Test
    public void dbcMessagesShowExpandedAndClear() throws Exception {
        DefaultCanDataDbcFragment fragment = show(new DefaultCanDataDbcFragment());
        List<CanDbcDataInfoEntity> messages = new Gson().fromJson(
                "[{\"name\":\"EEC1\",\"canId\":\"0CF00400\",\"signals\":[{\"name\":\"EngSpeed\",\"value\":\"1200\",\"unit\":\"rpm\"},"
                        + "{\"name\":\"Torque\",\"value\":\"35\",\"unit\":\"%\"}]}]",
                new TypeToken<List<CanDbcDataInfoEntity>>() { }.getType());
        CanBusEvent.displayDbc().post(messages);
        idle();
        // The single message becomes one group that the fragment expands, with its two signals as
        // children; the reported total counts messages, so it is 1.
        assertEquals(1, fragment.mListAdapter.getGroupCount());
        assertTrue(fragment.mListView.isGroupExpanded(0));
        assertEquals(2, fragment.mListAdapter.getChildrenCount(0));
        assertEquals(Integer.valueOf(1), totals.get(totals.size() - 1));

        // A clear event empties the tree, leaving no groups.
        CanBusEvent.dataClear().post(true);
        idle();
        assertEquals(0, fragment.mListAdapter.getGroupCount());
    }

    /**
     * Polls at most 60 times at 50 ms, about 3 seconds, and returns early once the condition
     * holds; it does not fail on timeout, so the assertions after it do.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    /**
     * The id must match exactly; a null data argument accepts any payload, otherwise the payload
     * text must match exactly too.
     */
    private static boolean shows(ListView raw, String canId, String data) {
        for (int i = 0; i < raw.getCount(); i++) {
            CanMonitorInfoEntity frame = (CanMonitorInfoEntity) raw.getItemAtPosition(i);
            if (frame.getCanId().equals(canId) && (data == null || frame.getCanData().equals(data))) {
                return true;
            }
        }
        return false;
    }

    /** The screen's dialog (filter or send list): a typed CAN id (and data) added with 添加. */
    private static void add(AppCompatActivity activity, int button, String canId, String data) {
        // Idling after the click runs the dialog's show, so the latest shadow dialog is the one
        // this button opened.
        activity.findViewById(button).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.can_input_id)).setText(canId);
        ((EditText) dialog.findViewById(R.id.can_input_data)).setText(data);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void canBusScreenMonitorsTheBoxFrames() throws Exception {
        ZendaDorSDK.getInstance().init(RuntimeEnvironment.getApplication());
        // The SDK and controllers are set up before the route is opened, because the screen's
        // monitor uses them.
        ControllerSupportWrapper.register(Knife$$StrategyTechnician$$ControllerLoader.class);
        File data = new File("../stubs/data/vehicle.json");
        // The data file is looked up relative to the module directory first, then the project
        // root, so the test runs from either working directory; port 0 picks a free port.
        CarBoxDeviceServer box = CarBoxDeviceServer.start((data.exists() ? data : new File("stubs/data/vehicle.json")).getPath(), 0);
        // The property makes the box connection reach the stub instead of a real device.
        System.setProperty(CarBoxConnection.ADDRESS_PROPERTY, box.getAddress());
        try {
            Router.register(new StrategyCoreRouterInitializer());
            Router.startActivity(RuntimeEnvironment.getApplication(), "detection$diagnosis$can_bus");
            ActivityController<DefaultCanBusActivity> screen = Robolectric.buildActivity(DefaultCanBusActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
            AppCompatActivity activity = screen.get();
            // The pause lets the box connection settle before the start button is pressed.
            Thread.sleep(700);
            idle();
            ListView raw = activity.findViewById(R.id.can_data_listView);
            ExpandableListView dbc = activity.findViewById(R.id.dbc_data_listView);
            DefaultCanDataDbcListAdapter decoded = (DefaultCanDataDbcListAdapter) dbc.getExpandableListAdapter();

            activity.findViewById(R.id.can_bus_start).performClick();
            // The stub sends three decodable messages, so three groups mean decoding has caught
            // up.
            waitFor(() -> decoded.getGroupCount() == 3);
            assertTrue(shows(raw, "0CF00400", null) && shows(raw, "18FECA00", null));
            assertEquals("EEC1", decoded.getGroup(0).getName());
            // The stub varies its signal values over time, so any of the listed values is
            // accepted.
            assertTrue(decoded.getChild(0, 0).getValue().matches("1200|1250|1300"));
            assertTrue(decoded.getChild(1, 0).getValue().matches("82|83"));

            // The id is typed in lower case while the frames carry it in upper case, so the filter
            // has to match regardless of case for the check below to pass.
            add(activity, R.id.can_bus_filter, "18fef100", "");
            // The second of waiting lets frames from before the filter arrive and be cleared, so
            // every row counted afterwards passed the filter.
            Thread.sleep(1000);
            idle();
            activity.findViewById(R.id.can_bus_clear).performClick();
            idle();
            assertEquals(0, raw.getCount());
            assertEquals(0, decoded.getGroupCount());
            waitFor(() -> raw.getCount() > 0);
            assertTrue(shows(raw, "18FEF100", null) && !shows(raw, "0CF00400", null));
            // With only 18FEF100 frames left, the first decoded group is the one decoded from that
            // id.
            assertEquals("CCVS", decoded.getGroup(0).getName());

            // The send dialog only adds the message to the send list; the next click opens that
            // list and tapping entry 0 sends it.
            add(activity, R.id.can_bus_send, "18FEF100", "F3 00 40 00 00 00 00 00");
            activity.findViewById(R.id.can_bus_send).performClick();
            idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
            // Waits until the decoded signal shows the value produced by the payload just sent.
            waitFor(() -> decoded.getGroupCount() == 1 && decoded.getChild(0, 0).getValue().equals("64"));
            assertTrue(shows(raw, "18FEF100", "F3 00 40 00 00 00 00 00"));
            assertEquals("64", decoded.getChild(0, 0).getValue());

            // a rotation keeps the monitor running: the recreated screen gets its frames and stops it
            AppCompatActivity turned = screen.recreate().get();
            ListView turnedRaw = turned.findViewById(R.id.can_data_listView);
            waitFor(() -> turnedRaw.getCount() > 0);
            assertTrue(turnedRaw.getCount() > 0);
            // The start button shows its running label, so the recreated screen knows the monitor
            // is still active.
            assertEquals("停止", ((Button) turned.findViewById(R.id.can_bus_start)).getText().toString());
            turned.findViewById(R.id.can_bus_start).performClick();
            waitFor(() -> ((Button) turned.findViewById(R.id.can_bus_start)).getText().toString().equals("开始"));
            // After stopping, frames already in flight are allowed to arrive before the row count
            // is taken.
            Thread.sleep(700);
            idle();
            int count = turnedRaw.getCount();
            Thread.sleep(1200);
            idle();
            // An unchanged count after 1.2 seconds shows no further frames arrive once stopped.
            assertEquals(count, turnedRaw.getCount());
        } finally {
            // Stopping the stub in finally frees its port even when an assertion fails.
            box.stop();
        }
    }
}
