/*
 * Runs one remote-assistance round trip against a BackendServer loaded from backend.json, whose
 * relay WebSocket the helper methods join as the expert device. expert(key) opens a socket under a
 * relay key and queues the messages it receives, and answer(key, method) sends a SUCCESS reply on
 * that socket. The test's order carries the flow: the idle socket under the empty key opens before
 * the first request, the session socket under the work-order code opens before the request is
 * answered, and the server is stopped last so that the third request fails. awaitModels pumps the
 * main looper so that results posted there reach the list.
 */
package com.zendador.cloud.platform.strategy.technician;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiRemoteController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.RemoteDataModel;
import com.zendador.cloud.platform.strategy.core.framework.msg.domain.ConversationCode;
import com.zendador.cloud.platform.strategy.core.modules.components.collector.tools.TaskCodeManager;
import com.zendador.sdk.knife.loader.Knife$$StrategyTechnician$$ControllerLoader;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * ST6: the technician's remote request goes through the remote controller over the relay (the backend stand-in's)
 * to an idle expert device, whose answer begins the session; the task cancel reaches it and ends the session; with
 * the relay gone a request fails.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteAssistanceTest {

    /**
     * One client opens every expert socket in the test.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Keyed by relay key; answer looks its socket up here, so expert(key) must come first, and a
     * second expert call with the same key replaces the entry.
     */
    private final Map<String, WebSocket> sockets = new HashMap<>();
    /**
     * Set to null once the test stops it, so that stopBackend does not stop it a second time.
     */
    private BackendServer server;

    @After
    public void stopBackend() {
        // Cleared so that a later test in the same JVM does not pick up the URL of a stopped
        // server.
        System.clearProperty(BackendRoute.PROPERTY);
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void requestReachesTheIdleExpertThenCancelEndsTheSessionAndOfflineRequestFails() throws Exception {
        // The address is read back through server.url() rather than assumed, both for the property
        // and for the expert sockets.
        server = new BackendServer(Paths.get("../stubs/data/backend.json")).start(0);
        // Set before the SDK init below so that the SDK's backend route points at this server.
        System.setProperty(BackendRoute.PROPERTY, server.url());
        ZendaDorSDK.getInstance().init(RuntimeEnvironment.getApplication());
        ControllerSupportWrapper.register(Knife$$StrategyTechnician$$ControllerLoader.class);
        RmiRemoteController controller = ControllerSupportWrapper.getController("remoteController");
        // The empty key is the idle channel; it is opened before the relay listens and before any
        // request, so the request has a receiver when it is sent.
        BlockingQueue<RemoteMessage> idle = expert("");
        RemoteRelay.listen();  // the expert app's SDK login waits idle on this device too
        List<RemoteDataModel> models = new ArrayList<>();

        // The result arrives asynchronously, so models is only read after awaitModels.
        controller.requestRemote().execute((ExecuteConsumer<RemoteDataModel>) models::add);
        // poll gives null after five seconds of silence, and the getMethod call below then fails
        // the test.
        RemoteMessage request = idle.poll(5, TimeUnit.SECONDS);
        // Read after the request is sent; the request's data must carry this code.
        String workOrderCode = TaskCodeManager.getInstance().obtainTaskCode();
        assertNotNull(workOrderCode);
        assertEquals(AssistantControllerHandler.METHOD_REQUEST, request.getMethod());
        assertTrue(request.getData().contains(workOrderCode));
        // The session socket under the work-order code is opened before the answer, so that the
        // later cancel has a receiver on it.
        BlockingQueue<RemoteMessage> session = expert(workOrderCode);
        // The reply echoes the request's method; that is what lets the controller finish the call.
        answer(workOrderCode, request.getMethod());
        // Waits up to 100 × 50 ms, about five seconds, for the first model.
        awaitModels(models, 1);
        assertTrue(models.get(0).isSuccessful());
        assertTrue(RemoteAgency.getInstance().isRemoteMode());

        // The reason string passed here must appear in the cancel message's data, next to the
        // work-order code.
        controller.cancelTask("退出SDK登录").execute((ExecuteConsumer<RemoteDataModel>) models::add);
        RemoteMessage cancel = session.poll(5, TimeUnit.SECONDS);
        assertEquals("taskCancelController.cancel", cancel.getMethod());
        assertTrue(cancel.getData().contains(workOrderCode) && cancel.getData().contains("退出SDK登录"));
        answer(workOrderCode, cancel.getMethod());
        awaitModels(models, 2);
        assertTrue(models.get(1).isSuccessful());
        // After the answered cancel, the task code is gone and remote mode is off.
        assertNull(TaskCodeManager.getInstance().obtainTaskCode());
        assertFalse(RemoteAgency.getInstance().isRemoteMode());

        server.stop();
        server = null;
        // With no relay, the third request has to produce a failed model that carries the
        // network-error text.
        controller.requestRemote().execute((ExecuteConsumer<RemoteDataModel>) models::add);
        awaitModels(models, 3);
        assertFalse(models.get(2).isSuccessful());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.conversation_code_network_error), models.get(2).getMessage());
    }

    /** The expert's device on the relay: the messages it receives under the key. */
    private BlockingQueue<RemoteMessage> expert(String key) {
        // A thread-safe queue, because onMessage runs on the WebSocket's thread while the test
        // polls it from its own thread.
        BlockingQueue<RemoteMessage> received = new LinkedBlockingQueue<>();
        sockets.put(key, client.newWebSocket(new Request.Builder().url(server.url() + "/api/remote/" + key).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                // Each text frame is parsed into a RemoteMessage.
                received.add(GsonConvertFactory.getInstance().fromJson(text, RemoteMessage.class));
            }
        }));
        return received;
    }

    private void answer(String key, String method) {
        // needCallback is false, and the message carries the method and a SUCCESS status with null
        // data.
        sockets.get(key).send(GsonConvertFactory.getInstance().toJson(new RemoteMessage(method, null)
                .setStatus(ConversationCode.SUCCESS.name()).setNeedCallback(false)));
    }

    private static void awaitModels(List<RemoteDataModel> models, int count) throws InterruptedException {
        // At most 100 rounds of 50 ms; on timeout it returns quietly and the caller's get or
        // assert fails.
        for (int i = 0; i < 100 && models.size() < count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
