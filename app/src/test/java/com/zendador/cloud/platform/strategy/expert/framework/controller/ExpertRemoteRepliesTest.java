/*
 * Drives the expert's CAN bus and DTC controllers against a local backend server that relays
 * websocket messages between the expert and a technician socket opened by the test. The server
 * address goes into a system property before the SDK is initialized. The expert loader and the
 * relay listener are set up before the technician sends its request. Each controller call sends a
 * RemoteMessage to the technician listener, which records the text and answers with a model under
 * the same method name. await pumps the main looper until that answer reaches the collected list.
 * Stopping the server before close checks the offline failure path.
 */
package com.zendador.cloud.platform.strategy.expert.framework.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welvivik.stubs.backend.BackendRoute;
import com.welvivik.stubs.backend.BackendServer;

import com.zendador.cloud.platform.sdk.ZendaDorSDK;
import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.bridge.RemoteAgency;
import com.zendador.cloud.platform.strategy.core.bridge.RemoteRelay;
import com.zendador.cloud.platform.strategy.core.framework.controller.AssistantControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.controller.CanBusControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CanBusDataModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DtcInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.DtcControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiDtcController;
import com.zendador.cloud.platform.sdk.carbox.protocol.config.DtcType;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dtc.DtcInfoEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.basic.BasicInfoEntity;
import java.util.Collections;
import com.zendador.cloud.platform.strategy.core.framework.msg.domain.Conversation;
import com.zendador.cloud.platform.strategy.expert.framework.controller.impl.DefaultCanBusControllerImpl;
import com.zendador.cloud.platform.strategy.core.modules.components.collector.tools.TaskCodeManager;
import com.zendador.sdk.knife.loader.Knife$$StrategyExpert$$ControllerLoader;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * ST14: an idle expert joins the session of a technician's request on the relay (the backend stand-in's); its CAN bus
 * requests go to the technician device over it; the answers (or none, the relay gone) reach the model through the
 * reply handlers.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpertRemoteRepliesTest {

    private BackendServer server;

    @After
    public void stopBackend() {
        // Clearing the property keeps later tests in the same JVM from being pointed at a server
        // that no longer runs.
        System.clearProperty(BackendRoute.PROPERTY);
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void openIsAnsweredByTheDeviceAndCloseFailsOffline() throws Exception {
        // Port 0 lets the server choose a free port. url() then gives the address the rest of the
        // test uses.
        server = new BackendServer(Paths.get("../stubs/data/backend.json")).start(0);
        System.setProperty(BackendRoute.PROPERTY, server.url());
        ZendaDorSDK.getInstance().init(RuntimeEnvironment.getApplication());
        ControllerSupportWrapper.register(Knife$$StrategyExpert$$ControllerLoader.class);
        DefaultCanBusControllerImpl controller = ControllerSupportWrapper.getController("canBusController");
        // The expert's listener starts before the technician socket opens. The repeated request
        // below covers the time the expert's link needs to reach the relay.
        RemoteRelay.listen();
        BlockingQueue<String> sent = new LinkedBlockingQueue<>();
        // The socket path carries WO-1, the same code sent in the request and later read back from
        // TaskCodeManager.
        WebSocket technician = new OkHttpClient().newWebSocket(new Request.Builder().url(server.url() + "/api/remote/WO-1").build(),
                new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket socket, String text) {
                        // Every incoming text is queued before it is answered, so the test can
                        // later check which method the expert sent.
                        sent.add(text);
                        String method = GsonConvertFactory.getInstance().fromJson(text, RemoteMessage.class).getMethod();
                        // the technician's box: one DTC, its freeze frame when selected
                        DtcInfoDataModel dtcs = new DtcInfoDataModel();
                        DtcInfoEntity dtc = new DtcInfoEntity();
                        dtc.id = "1";
                        dtc.code = "P0100";
                        dtcs.setSource(Collections.singletonList(dtc));
                        // Only a select-item call gets the selected DTC and a one-row freeze
                        // frame. A read call gets just the one-entry list.
                        if (DtcControllerHandler.METHOD_SELECT_DTC_ITEM.equals(method)) {
                            BasicInfoEntity frame = new BasicInfoEntity();
                            frame.name = "rpm";
                            frame.value = "800";
                            dtcs.setSelectedItem(dtc);
                            dtcs.setFreezeFrames(Collections.singletonList(frame));
                        }
                        CanBusDataModel answer = new CanBusDataModel();
                        answer.setSuccessful(true);
                        dtcs.setSuccessful(true);
                        // The answer keeps the incoming method name and needs no callback. Methods
                        // starting with "dtcController" get the DTC model; every other method gets
                        // the CAN bus model, which has only its successful flag set.
                        socket.send(GsonConvertFactory.getInstance().toJson(new RemoteMessage(method, GsonConvertFactory.getInstance()
                                .toJson(method.startsWith("dtcController") ? dtcs : answer)).setNeedCallback(false)));
                    }
                });
        // Polls up to 100 times at 50 ms, about five seconds, and stops as soon as the
        // conversation reports it is connected.
        for (int i = 0; i < 100 && !Conversation.isConnected(); i++) {
            if (i % 10 == 0) {  // again until the expert's idle link, opened at the same time, is on the relay to take it
                technician.send(GsonConvertFactory.getInstance().toJson(new AssistantControllerHandler.Methods.RequestMethod("WO-1", "T-1")));
            }
            Thread.sleep(50);
        }
        // After joining, the request's work-order code is the task code and the agency reports
        // remote calls.
        assertEquals("WO-1", TaskCodeManager.getInstance().obtainTaskCode());
        assertTrue(RemoteAgency.getInstance().isRemoteCall());

        List<CanBusDataModel> models = new ArrayList<>();
        // The model does not come back at once; it arrives only after the technician's answer,
        // hence the await for one entry.
        controller.open().execute((ExecuteConsumer<CanBusDataModel>) models::add);
        await(models, 1);
        // The first sent message must be the open method. This shows the call went over the relay
        // rather than to a local box.
        assertTrue(sent.poll(5, TimeUnit.SECONDS).contains(CanBusControllerHandler.METHOD_OPEN));
        // The technician's answer set only the successful flag, so the opened and once-opened
        // flags come from the expert's handling of that answer.
        assertTrue(models.get(0).getOpened());
        assertTrue(models.get(0).getHasOnceOpened());
        assertFalse(models.get(0).isMessageAlert());

        // the expert's DTC list and a DTC item's freeze frame come from the technician's box
        RmiDtcController dtcController = (RmiDtcController) ControllerSupportWrapper.getController("dtcController");
        List<DtcInfoDataModel> dtcs = new ArrayList<>();
        dtcController.readDtc(DtcType.StatusRead).execute((ExecuteConsumer<DtcInfoDataModel>) dtcs::add);
        await(dtcs, 1);
        assertTrue(sent.poll(5, TimeUnit.SECONDS).contains(DtcControllerHandler.METHOD_READ_DTC));
        // Reads the controller's own model, showing that the relayed list was merged into $model()
        // and not only passed to the consumer.
        assertEquals("P0100", dtcController.$model().getSource().get(0).code);
        assertEquals(DtcType.StatusRead, dtcController.$model().getSelectedDtcType());
        // The id "1" matches the DTC the technician listener builds, so the select answer's
        // selected item and freeze frame apply to it.
        dtcController.selectDtcItem("1").execute((ExecuteConsumer<DtcInfoDataModel>) dtcs::add);
        // dtcs already holds the read result, so the select answer is the second entry.
        await(dtcs, 2);
        assertEquals("P0100", dtcController.$model().getSelectedItem().code);
        assertEquals("800", dtcController.$model().getFreezeFrames().get(0).value);

        // Stopping the server removes the relay. Nulling the field keeps @After from stopping it a
        // second time.
        server.stop();
        server = null;
        // With the relay gone, close ends as a failed alert carrying the network-error string.
        // Opened turns off while once-opened stays true.
        controller.close().execute((ExecuteConsumer<CanBusDataModel>) models::add);
        await(models, 2);
        CanBusDataModel closed = models.get(1);
        assertFalse(closed.getOpened());
        assertTrue(closed.getHasOnceOpened());
        assertTrue(closed.isMessageAlert());
        assertFalse(closed.isSuccessful());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.conversation_code_network_error), closed.getMessage());
    }

    /**
     * Waits for the list to reach count, up to 100 rounds of 50 ms, idling the main looper each
     * round so posted callbacks run. On timeout it returns quietly and leaves the next get or
     * assertion to fail.
     */
    private static void await(List<?> models, int count) throws InterruptedException {
        for (int i = 0; i < 100 && models.size() < count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
