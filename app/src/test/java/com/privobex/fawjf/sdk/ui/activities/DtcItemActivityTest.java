/*
 * Two tests of the DTC item screens. The technician test connects a stub box, reads DTCs through
 * the dtc controller and opens the one-key item route for id 1. It checks the server's detail and
 * that the controller's selected item is P0087 until the activity finishes, when it becomes null.
 * The expert test runs in remote mode: outgoing Conversation messages are captured, the backend's
 * DTC info route records each requested code, and a two-entry list whose entries share id 1 is
 * selected on B1001. It then checks the select message, the codes asked, the fallback for an
 * unknown id, and a freeze frame received from the technician side.
 */
package com.privobex.fawjf.sdk.ui.activities;

import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.bless.router.Router;
import com.bless.router.sdk.SdkRouterInitializer;
import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.framework.controller.RmiDtcInfoController;
import com.privobex.fawjf.sdk.helper.FawjsRouterHelper;
import com.welvivik.stubs.backend.BackendRoute;
import com.welvivik.stubs.backend.BackendServer;
import com.welvivik.stubs.carbox.CarBoxDeviceServer;
import com.zendador.cloud.platform.sdk.ZendaDorSDK;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxConnection;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxManager;
import com.zendador.cloud.platform.sdk.carbox.protocol.config.DtcType;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.basic.BasicInfoEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dtc.DtcInfoEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ecu.EcuInfoEntity;
import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.sdk.service.api.repository.ApiServiceBuilder;
import com.zendador.cloud.platform.strategy.core.app.config.PreferenceParserImpl;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.bridge.RemoteAgency;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.framework.controller.DtcControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiDtcController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DtcInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.msg.domain.Conversation;
import com.zendador.sdk.knife.loader.Knife$$Sdk$$ControllerLoader;
import com.zendador.sdk.knife.loader.Knife$$StrategyExpert$$ControllerLoader;
import com.zendador.sdk.knife.preferences.PreferenceSettingsManager;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * RX8: a DTC read from the box opens its detail screen (detection$one_key$dtc_item) with the server's detail; leaving
 * closes the item. ST1 in remote assistance: the expert's DTC item shows the freeze frame that the technician's device
 * answers its selection with; the server is asked the knowledge of the DTC that the one-key list selected.
 */
@RunWith(RobolectricTestRunner.class)
public class DtcItemActivityTest {

    /**
     * Polls up to 100 rounds (50 ms sleep, 100 ms main-looper idle) and then asserts the
     * condition, so a timeout fails at the wait.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void showsTheServersDetailOfTheSelectedDtc() throws Exception {
        ZendaDorSDK.getInstance().init(RuntimeEnvironment.getApplication());
        PreferenceSettingsManager.init(RuntimeEnvironment.getApplication(), new PreferenceParserImpl());
        PreferenceSettings.getInstance().saveEnumInfo(ClientType.Technician);
        BackendServer server = new BackendServer(Paths.get("../stubs/data/backend.json")).start(0);
        System.setProperty(BackendRoute.PROPERTY, server.url());
        ZendaDorSDK.getInstance().setApiServiceBuilder(ApiServiceBuilder.create());
        CarBoxDeviceServer box = CarBoxDeviceServer.start(new File("../stubs/data/vehicle.json").getPath(), 0);
        System.setProperty(CarBoxConnection.ADDRESS_PROPERTY, box.getAddress());
        try {
            EcuInfoEntity ecu = new EcuInfoEntity();
            ecu.id = "J6P-EMS";
            // Connecting the ECU comes before the DTC read, and the assertion stops the test if
            // the box reports that the connect failed.
            assertTrue(CarBoxManager.getInstance().getEcuAction().connectSearchEcu(ecu).execute().enOK);
            ControllerSupportWrapper.register(FawjsRouterHelper.TechnicianControllerLoader.class);
            ControllerSupportWrapper.register(Knife$$Sdk$$ControllerLoader.class);
            RmiDtcController dtc = ControllerSupportWrapper.getController("dtcController");
            // blockingFirst blocks until the read emits, so the DTCs are in the controller's model
            // before the item route opens.
            dtc.readDtc(DtcType.StatusRead).get().blockingFirst();

            Router.register(new SdkRouterInitializer());
            Bundle extras = new Bundle();
            extras.putString("id", "1");
            extras.putString("type", "1");
            extras.putString("ecuModel", "EDC17CV44");
            // The extras are all strings: id 1, type 1 and the ECU model.
            Router.startActivity(RuntimeEnvironment.getApplication(), "detection$one_key$dtc_item", extras);
            DtcItemActivity activity = Robolectric.buildActivity(DtcItemActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            TextView code = activity.findViewById(R.id.tv_dtc_code);
            await(() -> code.getText().length() > 0);
            assertEquals("P0087   Fuel rail pressure too low", code.getText().toString());
            assertEquals("Clogged fuel filter", ((TextView) activity.findViewById(R.id.tv_dtc_causes)).getText().toString());
            // Opening the item leaves P0087 selected in the controller's model.
            assertEquals("P0087", dtc.$model().getSelectedItem().code);

            activity.finish();
            // isFinishing becomes true as soon as finish() is called, so this wait ends on its
            // first check and the next assertion sees the state right after finish().
            await(activity::isFinishing);
            assertNull(dtc.$model().getSelectedItem());
        } finally {
            System.clearProperty(CarBoxConnection.ADDRESS_PROPERTY);
            System.clearProperty(BackendRoute.PROPERTY);
            box.stop();
            server.stop();
        }
    }

    @Test
    public void expertsDtcItemShowsTheTechniciansFreezeFrame() throws Exception {
        ZendaDorSDK.getInstance().init(RuntimeEnvironment.getApplication());
        PreferenceSettingsManager.init(RuntimeEnvironment.getApplication(), new PreferenceParserImpl());
        PreferenceSettings.getInstance().saveEnumInfo(ClientType.Expert);
        BackendServer server = new BackendServer(Paths.get("../stubs/data/backend.json")).start(0);
        System.setProperty(BackendRoute.PROPERTY, server.url());
        ZendaDorSDK.getInstance().setApiServiceBuilder(ApiServiceBuilder.create());
        // A copy-on-write list can be streamed by the waits while messages are added to it.
        List<RemoteMessage> sent = new CopyOnWriteArrayList<>();
        // Each outgoing text is decoded as a RemoteMessage so that its method and data can be
        // matched.
        Conversation.connect(text -> sent.add(GsonConvertFactory.getInstance().fromJson(text, RemoteMessage.class)));
        RemoteAgency.getInstance().setRemoteMode(true);
        try {
            // Three controller loaders are registered in turn before any controller is fetched:
            // the strategy expert one, the router helper's expert one and the SDK one.
            ControllerSupportWrapper.register(Knife$$StrategyExpert$$ControllerLoader.class);
            ControllerSupportWrapper.register(FawjsRouterHelper.ExpertControllerLoader.class);
            ControllerSupportWrapper.register(Knife$$Sdk$$ControllerLoader.class);
            List<String> asked = new CopyOnWriteArrayList<>();  // the knowledge asked of the server
            // The DTC info route is replaced with one that records the code parameter and answers
            // 404, so the test sees which codes are asked and no detail loads.
            server.route("GET", "/api/dtcinfo/dtcInfo", request -> {
                asked.add(request.params.get("code"));
                return BackendServer.Reply.fail(404, "no such DTC");
            });
            // the expert's one-key list, as the technician's device answered its read (ids repeat across ECUs); B1001 tapped
            DtcInfoDataModel dtcs = ((RmiDtcController) ControllerSupportWrapper.getController("dtcController")).$model();
            DtcInfoEntity dtc = new DtcInfoEntity();
            dtc.id = "1";
            dtc.code = "P0087";
            DtcInfoEntity tapped = new DtcInfoEntity();
            tapped.id = "1";
            tapped.code = "B1001";
            // Both entries have id 1, so only the selected entry tells the two apart.
            dtcs.setSource(Arrays.asList(dtc, tapped));
            dtcs.setSelectedItem(tapped);

            // Remote DTC routing is switched on before the item route is opened.
            FawjsRouterHelper.getInstance().changeDtcRouter(true);
            Bundle extras = new Bundle();
            extras.putString("id", "1");
            extras.putString("code", "B1001");
            Router.startActivity(RuntimeEnvironment.getApplication(), "diagnosis$yq_dtc_item", extras);
            YqDtcItemActivity activity = Robolectric.buildActivity(YqDtcItemActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            // Waits for a select-DTC-item message whose JSON data carries selectedItemId "1".
            await(() -> sent.stream().anyMatch(m -> DtcControllerHandler.METHOD_SELECT_DTC_ITEM.equals(m.getMethod())
                    && m.getData().contains("\"selectedItemId\":\"1\"")));
            await(() -> !asked.isEmpty());
            // Only B1001 is asked: the selected entry's code, not that of P0087, which has the
            // same id.
            assertEquals(Collections.singletonList("B1001"), asked);
            // an id that no entry has: the tapped item is not kept, and the fallback code is asked
            ((RmiDtcInfoController) ControllerSupportWrapper.getController("dtcInfoController"))
                    .selectDtcItem("9", null, null, 1).execute(model -> { }, error -> { });
            await(() -> asked.size() == 2);
            assertEquals("-1", asked.get(1));

            DtcInfoDataModel answer = new DtcInfoDataModel();
            BasicInfoEntity frame = new BasicInfoEntity();
            frame.name = "Engine speed";
            frame.value = "1480";
            answer.setFreezeFrames(Collections.singletonList(frame));
            // The answer is serialised to JSON and passed to Conversation.receive as if it came
            // over the connection, with setNeedCallback(false).
            Conversation.receive(GsonConvertFactory.getInstance().toJson(
                    new DtcControllerHandler.Methods.SelectDtcItemMethod(answer).setNeedCallback(false)));
            TextView freezeFrame = activity.findViewById(R.id.tv_dtc_freeze_frame);
            // The freeze frame shows as name, a colon and the value.
            await(() -> freezeFrame.getText().toString().contains("Engine speed: 1480"));
        } finally {
            // Remote mode is turned off and the Conversation disconnected so that later tests do
            // not send through the capture.
            RemoteAgency.getInstance().setRemoteMode(false);
            Conversation.disconnect();
            System.clearProperty(BackendRoute.PROPERTY);
            server.stop();
        }
    }
}
