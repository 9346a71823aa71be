/*
 * Checks the VHG DTC controller against a local backend server and car box device server, with the
 * same setup and teardown as the other VHG tests plus the VHGTechnician controller loader. Its
 * single test runs steps whose order matters: the refused read needs run mode, every later read
 * needs diagnose mode again, the item screen needs DTCs still present, and the clear comes last
 * before the parts lookup. await subscribes with onNext only, so a failed observable leaves the
 * answer null and until's assertNotNull ends the test.
 */
package com.zendador.cloud.platform.vhg.technician.framework.controller.impl;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bless.router.Router;
import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.ui.activities.DtcInfoActivity;
import com.privobex.fawjf.sdk.ui.activities.YQAuxDiagnosisActivity;

import com.welvivik.stubs.backend.BackendRoute;
import com.welvivik.stubs.backend.BackendServer;
import com.welvivik.stubs.carbox.CarBoxDeviceServer;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxConnection;
import com.zendador.cloud.platform.sdk.ZendaDorSDK;
import com.zendador.cloud.platform.sdk.carbox.protocol.config.DtcType;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.DiagnoseEcuInfoCompat;
import com.zendador.cloud.platform.sdk.service.api.repository.ApiServiceBuilder;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiDtcController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DtcInfoDataModel;
import com.zendador.cloud.platform.vhg.technician.VHGTechnicianBackendTest;
import com.zendador.cloud.platform.vhg.technician.business.api.repository.VHGApiProvider;
import com.zendador.cloud.platform.vhg.technician.business.api.repository.VHGServiceApiProvider;
import com.zendador.cloud.platform.vhg.technician.tools.VHGCacheManager;
import com.zendador.cloud.platform.vhg.technician.tools.WebSocketHelper;
import com.zendador.sdk.knife.loader.Knife$$VHGTechnician$$ControllerLoader;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** VH3/ST1: the VHG DTC controller reads (a refused read is an alert), details and clears a T-Box vehicle's DTCs through the server, and gets DTC knowledge; the DTC item screen shows the item's freeze frame and parts through it. */
@RunWith(RobolectricTestRunner.class)
public class DefaultVHGDtcInfoControllerImplTest {

    private BackendServer server;
    private CarBoxDeviceServer box;

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer(Paths.get("../stubs/data/backend.json")).start(0);
        System.setProperty(BackendRoute.PROPERTY, server.url());
        box = CarBoxDeviceServer.start(new File("../stubs/data/vehicle.json").getPath(), 0);
        System.setProperty(CarBoxConnection.ADDRESS_PROPERTY, box.getAddress());
        ZendaDorSDK.getInstance().init(RuntimeEnvironment.getApplication());
        ZendaDorSDK.getInstance().setApiServiceBuilder(ApiServiceBuilder.create());
        // Must precede getController("dtcController") in the test.
        ControllerSupportWrapper.register(Knife$$VHGTechnician$$ControllerLoader.class);
    }

    @After
    public void stopBackend() throws Exception {
        WebSocketHelper.getInstance().stop();
        VHGCacheManager.getInstance().setVehicleEntity(null);
        System.clearProperty(CarBoxConnection.ADDRESS_PROPERTY);
        System.clearProperty(BackendRoute.PROPERTY);
        box.stop();
        server.stop();
    }

    private static <T> T await(Observable<T> observable) throws InterruptedException {
        AtomicReference<T> answer = new AtomicReference<>();
        observable.subscribe(answer::set);
        return until(answer);
    }

    /**
     * Up to 500 rounds of running main-thread tasks and sleeping 10 ms; it serves both await and
     * the getPartsList callback.
     */
    private static <T> T until(AtomicReference<T> answer) throws InterruptedException {
        for (int i = 0; i < 500 && answer.get() == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(answer.get());
        return answer.get();
    }

    @Test
    public void readsDetailsAndClearsDtcsOnTheServer() throws Exception {
        VHGTechnicianBackendTest.connectVhg();
        VHGApiProvider.ModelTypeAction modes = VHGServiceApiProvider.getInstance().vhgApiProvider().modelTypeAction();
        // Run mode makes the server refuse the read; the refusal must come back as an alert
        // message, not an error.
        assertTrue(await(modes.switchMode("run")).isSuccessful());
        RmiDtcController dtc = ControllerSupportWrapper.getController("dtcController");
        DtcInfoDataModel refused = await(dtc.readDtc(DtcType.StatusRead).get());
        assertEquals("车辆未处于诊断模式", refused.getMessage());
        assertTrue(refused.isMessageAlert());
        assertTrue(await(modes.switchMode("diagnose")).isSuccessful());

        // The server data gives two DTCs, P0101 first.
        DtcInfoDataModel read = await(dtc.readDtc(DtcType.StatusRead).get());
        assertEquals("P0101", read.getSource().get(0).code);
        assertEquals(2, read.getSource().size());

        // Selecting P0101 returns its detail, whose first freeze-frame entry is rpm.
        DtcInfoDataModel detail = await(dtc.selectDtcItem("P0101").get());
        assertEquals("P0101", detail.getSelectedItem().id);
        assertEquals("rpm", detail.getFreezeFrames().get(0).code);

        // the item as the DTC list opens it, with no ECU connected (none stored)
        PreferenceSettings.getInstance().saveTargetInfo(DiagnoseEcuInfoCompat.class.getName(), null);
        // Robolectric records the routed intent and the screen is built from it, as the DTC list
        // would open it.
        Router.startActivity(RuntimeEnvironment.getApplication(), "detection$diagnosis$dtc_info");
        RecyclerView list = Robolectric.buildActivity(DtcInfoActivity.class, Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()).setup().get().findViewById(R.id.rv_dtc_info);
        // Waits up to about five seconds for both DTCs to reach the list adapter.
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() < 2; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The list is measured and laid out on a 480 by 800 area because a RecyclerView only
        // creates view holders during layout; without it findViewHolderForAdapterPosition returns
        // null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Clicking the first row records the item screen's intent, which is built next.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        YQAuxDiagnosisActivity item = Robolectric.buildActivity(YQAuxDiagnosisActivity.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        TextView itemParts = item.findViewById(R.id.tv_dtc_parts);
        // The parts text fills asynchronously, so the loop waits for its ending before the exact
        // formatted string is compared.
        for (int i = 0; i < 500 && !itemParts.getText().toString().endsWith("空气流量传感器 - 信号漂移"); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(item.getString(R.string.dtc_item_parts, "空气流量传感器 - 信号漂移"), itemParts.getText().toString());
        // Freeze-frame entries are joined by a newline into the formatted string.
        assertEquals(item.getString(R.string.dtc_item_freeze_frame, "发动机转速: 812 rpm\n进气流量: 3.1 g/s"),
                ((TextView) item.findViewById(R.id.tv_dtc_freeze_frame)).getText().toString());

        // After the clear a new read returns an empty source list.
        assertTrue(await(dtc.clearDtc(DtcType.StatusRead).get()).isSuccessful());
        assertTrue(await(dtc.readDtc(DtcType.StatusRead).get()).getSource().isEmpty());

        // getPartsList reports through a callback, so until waits on the reference the callback
        // fills; P0087 has two parts.
        AtomicReference<DtcInfoDataModel> parts = new AtomicReference<>();
        dtc.getPartsList(parts::set, "P0087");
        assertEquals(2, until(parts).getPartsBean().size());
    }
}
