package com.zendador.cloud.platform.strategy.core.bridge;

import android.util.Log;

import com.bless.base.util.UiHandler;
import com.welvivik.stubs.backend.BackendRoute;
import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.sdk.msg.remote.bridge.MessageHandler;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.business.api.domain.UserInfoEntityImpl;
import com.zendador.cloud.platform.strategy.core.framework.controller.AssistantControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiUserInfoController;
import com.zendador.cloud.platform.strategy.core.framework.event.RemoteActivityFinishEvent;
import com.zendador.cloud.platform.strategy.core.framework.event.RemoteCallEvent;
import com.zendador.cloud.platform.strategy.core.framework.msg.domain.Conversation;
import com.zendador.cloud.platform.strategy.core.modules.components.collector.tools.TaskCodeManager;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.base.RTCErrorCode;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The remote-assistance server between the technician's and the expert's device: a relay websocket per remote
 * session, keyed by the session's work order code. The conversation's link runs over it while a session lasts;
 * an idle expert waits on it for the requests no expert has joined yet (the incoming call); a task cancel from
 * either side is answered and ends the session on the other.
 */
public final class RemoteRelay {

    private static final String RELAY = "ws://api.example:8081/api/remote/";
    private static final String METHOD_CANCEL = "taskCancelController.cancel";
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).build();

    private static volatile WebSocket session;
    private static volatile String workOrder;
    private static WebSocket idle;

    private static final MessageHandler.OnMessageListener CANCELLED = message -> {
        if (METHOD_CANCEL.equals(message.getMethod()) && message.isNeedCallback()) {
            ConversationFactory.ConversationGenerator.obtainRemote().get().send(ConversationFactory.RemoteMessageGenerator
                    .create(new RemoteMessage(METHOD_CANCEL, null)).withResponse().get());
            TaskCodeManager.getInstance().saveTaskCode(null);
            TaskCodeManager.getInstance().saveTaskItemCode(null);
            end();
            UiHandler.runOnUiThread(() -> {
                RemoteCallEvent.finish().post();
                RemoteActivityFinishEvent.getInstance().post();
            });
        }
    };

    private RemoteRelay() {
    }

    /** Joins the work order's session: the conversation's messages go over the relay from now on. */
    public static synchronized void connect(String workOrderCode) {
        Conversation.disconnect();
        WebSocket socket = open(workOrderCode, Conversation::receive);
        session = socket;
        workOrder = workOrderCode;
        Conversation.connect(new Conversation.Link() {
            @Override
            public void send(String text) {
                socket.send(text);
            }

            @Override
            public void close() {
                socket.close(1000, null);
            }
        });
        MessageHandler.registerListener(CANCELLED);
    }

    /** The other side answered: the session runs, remote mode on, and the meeting joins the work order's RTC room. */
    public static void begin() {
        RemoteAgency.getInstance().setRemoteCall(false);
        RemoteAgency.getInstance().setRemoteMode(true);
        RCRTCEngine.getInstance().joinRoom(workOrder, new IRCRTCResultDataCallback<RCRTCRoom>() {
            @Override
            public void onSuccess(RCRTCRoom room) {
                Log.i("VideoMeeting", "joinRoom Success: " + room.getRoomId());
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                Log.w("VideoMeeting", "joinRoom Failed: " + errorCode);
            }
        });
    }

    /** Leaves the session: the link is dropped, remote mode off, the meeting's RTC room left. */
    public static void end() {
        MessageHandler.unregisterListener(CANCELLED);
        RCRTCEngine.getInstance().leaveRoom(new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                Log.i("VideoMeeting", "leaveRoom Success");
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                Log.w("VideoMeeting", "leaveRoom Failed: " + errorCode);
            }
        });
        session = null;
        Conversation.disconnect();
        RemoteAgency.getInstance().setRemoteMode(false);
    }

    /**
     * An expert waits, idle, for requests: one stores the request's codes and its user (the remote user), joins its
     * session (so that a cancel reaches the ringing call) and opens the calling screen, whose answer begins or ends the
     * session.
     */
    public static synchronized void listen() {
        if (idle != null) {
            return;
        }
        idle = open("", text -> {
            RemoteMessage message = GsonConvertFactory.getInstance().fromJson(text, RemoteMessage.class);
            // a device already in a session (its own request's, as the expert app's SDK login also waits idle) takes no call
            if (!AssistantControllerHandler.METHOD_REQUEST.equals(message.getMethod()) || !message.isNeedCallback() || session != null) {
                return;
            }
            Map<?, ?> request = GsonConvertFactory.getInstance().fromJson(message.getData(), Map.class);
            TaskCodeManager.getInstance().saveTaskCode((String) request.get("workOrderCode"));
            TaskCodeManager.getInstance().saveTaskItemCode((String) request.get("taskCode"));
            ControllerSupportWrapper.<RmiUserInfoController>getController("loginController").$model().setRemoteUserInfo(GsonConvertFactory
                    .getInstance().fromJson(GsonConvertFactory.getInstance().toJson(request.get("user")), UserInfoEntityImpl.class));
            connect((String) request.get("workOrderCode"));
            RemoteAgency.getInstance().setRemoteCall(true);
            UiHandler.runOnUiThread(() -> RouterWrapper.startActivity(BoxClientConfig.getInstance().getAppContext(), "remote$calling"));
        });
    }

    private interface Receiver {
        void onText(String text);
    }

    private static WebSocket open(String key, Receiver receiver) {
        Request request = new Request.Builder().url(BackendRoute.rewrite(RELAY + key)).build();
        return CLIENT.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onMessage(WebSocket socket, String text) {
                receiver.onText(text);
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                synchronized (RemoteRelay.class) {
                    if (socket == session) {
                        end();
                    }
                    if (socket == idle) {
                        idle = null;
                    }
                }
            }
        });
    }
}
