/*
 * Base class for the listeners in this package. Each instance is fixed to one method name and one
 * payload class, and onMessage turns a matching RemoteMessage into a typed object for the
 * subclass's onReceive.
 */
package com.zendador.cloud.platform.strategy.core.framework.msg.listeners;

import com.bless.base.util.UiHandler;
import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.sdk.msg.remote.bridge.MessageHandler;

/** Takes the remote messages of one method, reads their JSON data as T and handles it on the main thread. */
public abstract class RemoteMessageListener<T> implements MessageHandler.OnMessageListener {
    private final String method;
    private final Class<T> dataClass;

    protected RemoteMessageListener(String method, Class<T> dataClass) {
        this.method = method;
        this.dataClass = dataClass;
    }

    public String getMethod() {
        return method;
    }

    @Override
    public void onMessage(RemoteMessage message) {
        // Null messages and messages whose method differs are ignored without error.
        if (message != null && method.equals(message.getMethod())) {
            // The JSON conversion runs on the calling thread. Only the onReceive call is posted
            // through UiHandler.runOnUiThread.
            T data = GsonConvertFactory.getInstance().fromJson(message.getData(), dataClass);
            UiHandler.runOnUiThread(() -> onReceive(data));
        }
    }

    protected abstract void onReceive(T data);
}
