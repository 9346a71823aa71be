/*
 * Drives the DTC knowledge detail screen against a stub backend that serves a JSON file. The test
 * checks the DTC caption, the two knowledge tab titles and the hidden no-data tip, then checks
 * that the caption is shown again after the fragment's view is rebuilt. The stub server's URL is
 * put in a system property before the API service builder is replaced. The finally block clears
 * that property and stops the server.
 */
package com.privobex.fawjf.sdk.framework.mvp.view.knowledge;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.ui.activities.YQAuxDiagnosisActivity;
import com.welvivik.stubs.backend.BackendRoute;
import com.welvivik.stubs.backend.BackendServer;
import com.zendador.cloud.platform.sdk.ZendaDorSDK;
import com.zendador.cloud.platform.sdk.service.api.repository.ApiServiceBuilder;
import com.zendador.cloud.platform.strategy.core.app.config.PreferenceParserImpl;
import com.zendador.sdk.knife.preferences.PreferenceSettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ST1/RX8: a DTC's knowledge outside remote assistance (diagnosis$yq_dtc_item): its detail and knowledge tabs from the server. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeDtcDetailFragmentTest {

    /**
     * Polls up to 100 rounds; each round sleeps 50 ms for background threads and advances the main
     * looper by 100 ms for posted UI work. On timeout it returns without failing, so the
     * assertions after each call report the failure.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void showsTheDtcAndItsKnowledgeTabs() throws Exception {
        ZendaDorSDK.getInstance().init(RuntimeEnvironment.getApplication());
        PreferenceSettingsManager.init(RuntimeEnvironment.getApplication(), new PreferenceParserImpl());
        // Port 0 lets the stub take any free port, which is why its URL is read back instead of
        // fixed.
        BackendServer server = new BackendServer(Paths.get("../stubs/data/backend.json")).start(0);
        System.setProperty(BackendRoute.PROPERTY, server.url());
        ZendaDorSDK.getInstance().setApiServiceBuilder(ApiServiceBuilder.create());
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), YQAuxDiagnosisActivity.class)
                    .putExtra("code", "P0101").putExtra("type", "1").putExtra("isDtcAux", "false");
            YQAuxDiagnosisActivity activity = Robolectric.buildActivity(YQAuxDiagnosisActivity.class, intent).setup().get();
            // The cast expects the detail fragment to be the activity's first fragment.
            KnowledgeDtcDetailFragment fragment = (KnowledgeDtcDetailFragment) activity.getSupportFragmentManager().getFragments().get(0);
            // The tab titles come from the server reply, so a non-empty list shows the load has
            // finished.
            await(() -> !fragment.viewHolder.mTitles.isEmpty());
            assertEquals("P0101   空气流量传感器电路范围/性能", ((TextView) activity.findViewById(R.id.tv_desc)).getText().toString());
            assertEquals(Arrays.asList("故障说明", "维修指导"), fragment.viewHolder.mTitles);
            assertEquals(2, fragment.viewHolder.tabLayout.getTabCount());
            assertTrue(activity.findViewById(R.id.tv_no_data_tips).getVisibility() == View.GONE);

            // its view made again (detached, then attached) shows the DTC again
            activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
            activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
            TextView desc = activity.findViewById(R.id.tv_desc);
            await(() -> desc.getText().length() > 0);
            assertEquals("P0101   空气流量传感器电路范围/性能", desc.getText().toString());
        } finally {
            System.clearProperty(BackendRoute.PROPERTY);
            server.stop();
        }
    }
}
