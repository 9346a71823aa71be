/*
 * A process-wide set of listeners for remote messages. dispatch calls every listener that
 * implements OnMessageListener, on the caller's thread; other registered objects are kept but
 * skipped.
 */
package com.zendador.cloud.platform.sdk.msg.remote.bridge;

import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** Hands each incoming remote message to the registered listeners. */
public final class MessageHandler {

    /** A listener that takes remote messages. */
    public interface OnMessageListener {
        void onMessage(RemoteMessage message);
    }

    /**
     * Copy-on-write set: a listener is held once, and listeners may be removed during a dispatch
     * without breaking the loop.
     */
    private static final Set<Object> LISTENERS = new CopyOnWriteArraySet<>();

    private MessageHandler() {
    }

    public static void registerListener(Object listener) {
        LISTENERS.add(listener);
    }

    public static void unregisterListener(Object listener) {
        LISTENERS.remove(listener);
    }

    /**
     * Delivers the message in the order of registration, and an exception from a listener ends the
     * dispatch.
     */
    public static void dispatch(RemoteMessage message) {
        for (Object listener : LISTENERS) {
            if (listener instanceof OnMessageListener) {
                ((OnMessageListener) listener).onMessage(message);
            }
        }
    }
}
