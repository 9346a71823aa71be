package com.zendador.cloud.platform.strategy.core.ui.fragments.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bless.router.Router;
import com.bless.router.strategycore.StrategyCoreRouterInitializer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.can.CanMonitorInfoEntity;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.domain.CanDbcDataInfoEntity;
import com.zendador.cloud.platform.strategy.core.framework.activities.DefaultCanBusActivity;
import com.zendador.cloud.platform.strategy.core.framework.event.CanBusEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** CO2: the CAN bus route shows the CAN monitor's raw list (appending, loop mode, 1000-row cap) and DBC tree, fed by CanBusEvent. */
@RunWith(RobolectricTestRunner.class)
public class CanDataFragmentsTest {

    private final List<Integer> totals = new ArrayList<>();

    private <F extends Fragment> F show(F fragment) throws InterruptedException {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Thread.sleep(700);
        idle();
        CanBusEvent.dataTotalNumber().register(this, n -> totals.add(n[0]));
        return fragment;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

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
        assertEquals(5, fragment.mListView.getCount());

        CanBusEvent.displayCan().post(frames(DefaultCanDataRawFragment.MAX_LINE_NUMBER));
        CanBusEvent.displayCan().post(frames(4));
        idle();
        assertEquals(4, fragment.mListView.getCount());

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
        assertEquals(1, fragment.mListAdapter.getGroupCount());
        assertTrue(fragment.mListView.isGroupExpanded(0));
        assertEquals(2, fragment.mListAdapter.getChildrenCount(0));
        assertEquals(Integer.valueOf(1), totals.get(totals.size() - 1));

        CanBusEvent.dataClear().post(true);
        idle();
        assertEquals(0, fragment.mListAdapter.getGroupCount());
    }

    @Test
    public void canBusRouteShowsRawAndDbcViews() throws Exception {
        Router.register(new StrategyCoreRouterInitializer());
        Router.startActivity(RuntimeEnvironment.getApplication(), "detection$diagnosis$can_bus");
        AppCompatActivity activity = Robolectric.buildActivity(DefaultCanBusActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        Thread.sleep(700);
        idle();
        CanBusEvent.displayCan().post(frames(2));
        idle();
        assertEquals(2, ((ListView) activity.findViewById(R.id.can_data_listView)).getCount());
        assertTrue(activity.findViewById(R.id.dbc_data_listView).isShown());
    }
}
