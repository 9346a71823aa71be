package com.welvivik.stubs.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvivik.stubs.backend.BackendRoute;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;

/**
 * Stand-in for the push service's client SDK (not served): connects the device to the push server (on the backend
 * stand-in, PushEndpoints), registers for a device token and hands the token and every pushed message to the app
 * as the push SDK's broadcasts, to the app's own package: "&lt;package&gt;.push.TOKEN" with extra "token",
 * "&lt;package&gt;.push.MESSAGE" with extra "msg" (a pass-through message). A notification message (one kept while the
 * device was offline) the client shows itself, as the push SDK does; its tap is "&lt;package&gt;.push.NOTIFICATION" with
 * extra "msg" (the notification message).
 */
public final class PushClient {
    private static final String SERVER = "ws://push.example:8081/api/push/connect";
    private static CompletableFuture<WebSocket> socket;

    private PushClient() {
    }

    /** Connects this device anew (the previous connection is closed) and registers for a token. */
    public static synchronized void start(Context context) {
        Context app = context.getApplicationContext();
        Handler main = new Handler(Looper.getMainLooper());
        if (socket != null) {
            socket.thenAccept(WebSocket::abort);
        }
        socket = HttpClient.newHttpClient().newWebSocketBuilder().buildAsync(URI.create(BackendRoute.rewrite(SERVER)), new WebSocket.Listener() {
            private final StringBuilder text = new StringBuilder();

            @Override
            public void onOpen(WebSocket webSocket) {
                webSocket.sendText("register", true);
                webSocket.request(1);
            }

            @Override
            public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
                text.append(data);
                if (last) {
                    JsonObject frame = JsonParser.parseString(text.toString()).getAsJsonObject();
                    text.setLength(0);
                    if (frame.has("notification")) {
                        main.post(() -> showNotification(app, frame.getAsJsonObject("notification")));
                    } else {
                        Intent intent = frame.has("token")
                                ? new Intent(app.getPackageName() + ".push.TOKEN").putExtra("token", frame.get("token").getAsString())
                                : new Intent(app.getPackageName() + ".push.MESSAGE").putExtra("msg", frame.get("msg").getAsString());
                        main.post(() -> app.sendBroadcast(intent.setPackage(app.getPackageName())));
                    }
                }
                webSocket.request(1);
                return null;
            }
        });
    }

    private static void showNotification(Context app, JsonObject notification) {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel("push", "push", NotificationManager.IMPORTANCE_DEFAULT));
        int id = (int) System.nanoTime();
        Intent tap = new Intent(app.getPackageName() + ".push.NOTIFICATION").setPackage(app.getPackageName())
                .putExtra("msg", notification.toString());
        manager.notify(id, new Notification.Builder(app, "push")
                .setSmallIcon(app.getApplicationInfo().icon)
                .setContentTitle(notification.get("title").getAsString())
                .setContentText(notification.get("content").getAsString())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(app, id, tap, PendingIntent.FLAG_IMMUTABLE))
                .build());
    }
}
