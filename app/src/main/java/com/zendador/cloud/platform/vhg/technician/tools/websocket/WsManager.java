/*
 * Manages one OkHttp websocket to a URL. startConnect opens it, and onOpen marks it connected and
 * starts a fixed-rate text heartbeat. onClosing, onFailure and stopConnect all go through closed,
 * which clears the socket and stops the heartbeat. Socket lifecycle changes are synchronized on
 * the manager, and each callback compares its socket with the current one, so events from a
 * replaced socket are ignored. Received text goes to the status listener. The ping interval must
 * be set before the socket opens, because the Builder does not set one.
 */
package com.zendador.cloud.platform.vhg.technician.tools.websocket;

import android.content.Context;

import com.welvivik.stubs.backend.BackendRoute;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * One websocket (OkHttp) to a URL: sends the ping message as a text heartbeat every ping interval while
 * open, and hands received text to the status listener.
 */
public class WsManager {

    /**
     * A read timeout of 0 disables OkHttp's read timeout, so an idle socket between messages is
     * not dropped. One client is shared by all managers.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).build();

    private final Context context;
    private String wsUrl;
    private String pingMsg;
    /**
     * Starts at 0, which means no heartbeat, until setPingInterval sets a positive number of
     * seconds. A new value takes effect only at the next open.
     */
    private int pingInterval;
    private WsStatusListener statusListener;
    private WebSocket webSocket;
    /**
     * Volatile because sendMessage reads it without the lock. It turns true only in onOpen, so
     * sends fail while the handshake is still in progress.
     */
    private volatile boolean connected;
    private ScheduledExecutorService heartbeat;

    private WsManager(Builder builder) {
        context = builder.context;
        wsUrl = builder.wsUrl;
        pingMsg = builder.pingMsg;
    }

    public Context getAppContext() {
        return context == null ? null : context.getApplicationContext();
    }

    public WsManager setUrl(String wsUrl) {
        this.wsUrl = wsUrl;
        return this;
    }

    public WsManager setPingMsg(String pingMsg) {
        this.pingMsg = pingMsg;
        return this;
    }

    public WsManager setPingInterval(int seconds) {
        this.pingInterval = seconds;
        return this;
    }

    public WsManager setStatusListener(WsStatusListener statusListener) {
        this.statusListener = statusListener;
        return this;
    }

    public boolean isWsConnected() {
        return connected;
    }

    /** Opens the socket unless one is open already. */
    public synchronized void startConnect() {
        // An open or still-connecting socket makes this a no-op, so repeated calls never create a
        // second socket.
        if (webSocket != null) {
            return;
        }
        Request request = new Request.Builder().url(BackendRoute.rewrite(wsUrl)).build();
        webSocket = CLIENT.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                synchronized (WsManager.this) {
                    // A callback from a socket that stopConnect has already cleared, or that a
                    // newer socket has replaced, must not mark this manager connected.
                    if (socket != webSocket) {
                        return;
                    }
                    connected = true;
                    startHeartbeat(socket);
                }
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                // The listener is read once, so a concurrent setStatusListener cannot null it
                // between the check and the call.
                WsStatusListener listener = statusListener;
                if (listener != null) {
                    listener.onMessage(text);
                }
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                // Answers the peer's close with the normal-closure code 1000 and clears state at
                // once, rather than waiting for onClosed.
                socket.close(1000, null);
                closed(socket);
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                closed(socket);
            }
        });
    }

    /**
     * Clears state immediately, so the later onClosing or onFailure of this socket fails the
     * identity check in closed and is ignored.
     */
    public synchronized void stopConnect() {
        if (webSocket != null) {
            webSocket.close(1000, null);
            closed(webSocket);
        }
    }

    /**
     * Returns false before the socket opens or after it closes. True only means OkHttp queued the
     * text, not that the peer received it.
     */
    public boolean sendMessage(String text) {
        WebSocket socket = webSocket;
        return connected && socket != null && socket.send(text);
    }

    public boolean sendMessage(ByteString bytes) {
        WebSocket socket = webSocket;
        return connected && socket != null && socket.send(bytes);
    }

    /**
     * Shuts down any earlier executor so at most one heartbeat runs. The first ping goes out one
     * interval after opening; for example, 30 gives pings at 30 s, 60 s and so on.
     */
    private synchronized void startHeartbeat(WebSocket socket) {
        if (heartbeat != null) {
            heartbeat.shutdownNow();
        }
        if (pingInterval <= 0) {
            return;
        }
        heartbeat = Executors.newSingleThreadScheduledExecutor();
        heartbeat.scheduleAtFixedRate(() -> {
            // pingMsg is read on every tick, so setPingMsg changes the heartbeat while it runs,
            // and a null message skips the tick.
            String ping = pingMsg;
            if (ping != null) {
                socket.send(ping);
            }
        }, pingInterval, pingInterval, TimeUnit.SECONDS);
    }

    /**
     * Only the current socket may reset state; this makes the several close paths safe to call in
     * any order.
     */
    private synchronized void closed(WebSocket socket) {
        if (socket != webSocket) {
            return;
        }
        connected = false;
        webSocket = null;
        if (heartbeat != null) {
            heartbeat.shutdownNow();
            heartbeat = null;
        }
    }

    /**
     * Collects only the context, URL and ping text. The ping interval and listener are set on the
     * built manager.
     */
    public static class Builder {
        private final Context context;
        private String wsUrl;
        private String pingMsg;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder wsUrl(String wsUrl) {
            this.wsUrl = wsUrl;
            return this;
        }

        public Builder ping(String pingMsg) {
            this.pingMsg = pingMsg;
            return this;
        }

        public WsManager build() {
            return new WsManager(this);
        }
    }
}
