package com.zendador.cloud.platform.strategy.core.framework.msg.domain;

import com.bless.base.util.UiHandler;
import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.sdk.msg.remote.bridge.MessageHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The remote-assistance conversation with the device at the other end: messages go out as JSON over the link;
 * an answer (a message needing no callback) goes to the callback waiting on its method, any other incoming
 * message to MessageHandler's listeners. A callback not answered in time, or sent while offline, gets a
 * NETWORK_ERROR message.
 */
public class Conversation {

    /** The transport to the other device. */
    public interface Link {
        void send(String text);

        default void close() {
        }
    }

    /** Waits for the answer to a message. */
    public interface Callback {
        void onMessage(RemoteMessage message);
    }

    private static volatile Link link;
    private static final Map<String, Callback> WAITING = new ConcurrentHashMap<>();

    public static boolean isConnected() {
        return link != null;
    }

    public static void connect(Link newLink) {
        link = newLink;
    }

    public static void disconnect() {
        Link old = link;
        link = null;
        if (old != null) {
            old.close();
        }
        for (String method : WAITING.keySet()) {
            fail(method);
        }
    }

    /** Takes a message the link received. */
    public static void receive(String text) {
        RemoteMessage message = GsonConvertFactory.getInstance().fromJson(text, RemoteMessage.class);
        Callback callback = message.isNeedCallback() ? null : WAITING.remove(message.getMethod());
        if (callback != null) {
            UiHandler.runOnUiThread(() -> callback.onMessage(message));
        } else {
            MessageHandler.dispatch(message);
        }
    }

    public void send(RemoteMessage message) {
        Link current = link;
        if (current != null) {
            current.send(GsonConvertFactory.getInstance().toJson(message));
        }
    }

    public void send(RemoteMessage message, Callback callback, long timeout) {
        String method = message.getMethod();
        Callback previous = WAITING.put(method, callback);
        if (previous != null) {
            RemoteMessage failure = new RemoteMessage(method, null).setStatus(ConversationCode.NETWORK_ERROR.name());
            UiHandler.runOnUiThread(() -> previous.onMessage(failure));
        }
        if (link == null) {
            fail(method);
            return;
        }
        send(message);
        UiHandler.runOnUiThreadDelayed(() -> {
            if (WAITING.get(method) == callback) {
                fail(method);
            }
        }, timeout);
    }

    private static void fail(String method) {
        Callback callback = WAITING.remove(method);
        if (callback != null) {
            RemoteMessage failure = new RemoteMessage(method, null).setStatus(ConversationCode.NETWORK_ERROR.name());
            UiHandler.runOnUiThread(() -> callback.onMessage(failure));
        }
    }
}
