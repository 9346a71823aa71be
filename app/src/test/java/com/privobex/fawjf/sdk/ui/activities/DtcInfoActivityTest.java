/*
 * Tests the current-DTC list end to end against a stub car box and a stub backend. After
 * connecting an ECU, the test opens the list by route and waits for two DTCs. It opens the first
 * DTC's item screen and checks its parts, freeze frame and a function's phenomena, then opens the
 * second for its caption. Last, it clears the DTCs and checks that a status read leaves the list
 * empty. Both stubs' properties are cleared and both servers stopped in the finally block.
 */
package com.privobex.fawjf.sdk.ui.activities;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bless.router.Router;
import com.bless.router.sdk.SdkRouterInitializer;
import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.helper.FawjsRouterHelper;
import com.welvivik.stubs.backend.BackendRoute;
import com.welvivik.stubs.backend.BackendServer;
import com.welvivik.stubs.carbox.CarBoxDeviceServer;
import com.zendador.cloud.platform.sdk.ZendaDorSDK;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxConnection;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxManager;
import com.zendador.cloud.platform.sdk.service.api.repository.ApiServiceBuilder;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ecu.EcuInfoEntity;
import com.zendador.cloud.platform.strategy.core.app.config.PreferenceParserImpl;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.sdk.knife.preferences.PreferenceSettingsManager;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** RX8/ST1/VH3: the DTC list (detection$diagnosis$dtc_info) shows the box's current DTCs, opens a DTC's item (its freeze frame, parts, and a function's fault phenomena) and knowledge, a second one with its own caption, and clears them. */
@RunWith(RobolectricTestRunner.class)
public class DtcInfoActivityTest {

    /**
     * Same polling as the other tests (up to 100 rounds of a 50 ms sleep and a 100 ms looper
     * idle), but it asserts the condition at the end, so a timeout fails at the wait itself.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void listsOpensAndClearsTheCurrentDtcs() throws Exception {
        ZendaDorSDK.getInstance().init(RuntimeEnvironment.getApplication());
        PreferenceSettingsManager.init(RuntimeEnvironment.getApplication(), new PreferenceParserImpl());
        PreferenceSettings.getInstance().saveEnumInfo(ClientType.Technician);
        CarBoxDeviceServer box = CarBoxDeviceServer.start(new File("../stubs/data/vehicle.json").getPath(), 0);
        System.setProperty(CarBoxConnection.ADDRESS_PROPERTY, box.getAddress());
        BackendServer server = new BackendServer(Paths.get("../stubs/data/backend.json")).start(0);
        System.setProperty(BackendRoute.PROPERTY, server.url());
        ZendaDorSDK.getInstance().setApiServiceBuilder(ApiServiceBuilder.create());
        try {
            EcuInfoEntity ecu = new EcuInfoEntity();
            ecu.id = "J6P-EMS";
            // The ECU is connected before the list is opened; the assertion stops the test if the
            // box reports that the connect failed.
            assertTrue(CarBoxManager.getInstance().getEcuAction().connectSearchEcu(ecu).execute().enOK);
            ControllerSupportWrapper.register(FawjsRouterHelper.TechnicianControllerLoader.class);
            Router.register(new SdkRouterInitializer());
            // Robolectric only records the routed intent, and the list activity is built from that
            // intent.
            Router.startActivity(RuntimeEnvironment.getApplication(), "detection$diagnosis$dtc_info");
            DtcInfoActivity activity = Robolectric.buildActivity(DtcInfoActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            RecyclerView list = activity.findViewById(R.id.rv_dtc_info);
            await(() -> list.getAdapter().getItemCount() == 2);

            // Measuring and laying the list out in a 480 by 800 box creates its row holders;
            // without this, findViewHolderForAdapterPosition returns null.
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            Intent item = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(YQAuxDiagnosisActivity.class.getName(), item.getComponent().getClassName());
            // The first row's DTC reaches the item screen as the "code" extra.
            assertEquals("P2463", item.getStringExtra("code"));
            YQAuxDiagnosisActivity detail = Robolectric.buildActivity(YQAuxDiagnosisActivity.class, item).setup().get();
            TextView parts = detail.findViewById(R.id.tv_dtc_parts);
            // The parts line ends with the component text only once the detail has loaded, so
            // endsWith marks the end of loading.
            await(() -> parts.getText().toString().endsWith("Diesel particulate filter - Soot overloaded"));
            // The expected text uses the same format resource, so only the freeze-frame argument
            // is compared.
            assertEquals(detail.getString(R.string.dtc_item_freeze_frame, "Soot load: 118"),
                    ((TextView) detail.findViewById(R.id.tv_dtc_freeze_frame)).getText().toString());
            ViewGroup functions = detail.findViewById(R.id.dtc_functions);
            // Two function entries are shown, and the second one's phenomena are checked.
            await(() -> functions.getChildCount() == 2);
            functions.getChildAt(1).performClick();
            TextView phenomena = detail.findViewById(R.id.tv_dtc_phenomena);
            await(() -> detail.getString(R.string.dtc_item_phenomena, "DPF regeneration fails").contentEquals(phenomena.getText()));
            // The list activity is still alive, so tapping its second row records another started
            // intent.
            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            // While the item activity is set up, IO work runs on the calling thread in the order
            // it starts. The handler is reset right afterwards so later work goes back to the
            // normal IO scheduler.
            RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.trampoline()); // the item's loads run in the order they start
            TextView caption = Robolectric.buildActivity(YQAuxDiagnosisActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get().findViewById(R.id.tv_desc);
            RxJavaPlugins.setIoSchedulerHandler(null);
            await(() -> caption.getText().length() > 0);
            // The caption joins the code and its description with three spaces.
            assertEquals("P0087   Fuel rail pressure too low", caption.getText().toString());

            activity.findViewById(R.id.btn_dtc_clear).performClick();
            // Clearing empties the list, and the empty tip must then be visible.
            await(() -> list.getAdapter().getItemCount() == 0);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_dtc_empty).getVisibility());
            activity.findViewById(R.id.btn_dtc_status).performClick();
            // A fixed 500 ms idle, then the count is still 0, so the status read did not bring the
            // cleared DTCs back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals(0, list.getAdapter().getItemCount());
        } finally {
            System.clearProperty(BackendRoute.PROPERTY);
            server.stop();
            System.clearProperty(CarBoxConnection.ADDRESS_PROPERTY);
            box.stop();
        }
    }
}
