package com.welvivik.stubs.backend;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the push service's server: a device's push client (com.welvivik.stubs.push.PushClient) opens the
 * websocket /api/push/ and sends "register"; it is answered {"token": ...}, the device token that the app binds
 * to its user (ixinTuiBind keeps it as the user's pushToken). A message stored for a user is sent to the socket
 * of the token bound for that user as {"msg": the pass-through message}. One stored while no device of the user is
 * connected is kept, and sent once a token is bound for the user again as {"notification": ...}: a notification
 * message, which the push client shows itself.
 */
final class PushEndpoints {
    private static final Map<String, WebSocketFront.Connection> DEVICES = new ConcurrentHashMap<>();
    private static final Map<Integer, List<JsonObject>> OFFLINE = new ConcurrentHashMap<>();

    private PushEndpoints() {
    }

    static void register(BackendServer s) {
        s.webSocket("/api/push/", new WebSocketFront.Handler() {
            @Override
            public void onOpen(WebSocketFront.Connection connection) {
            }

            @Override
            public void onText(WebSocketFront.Connection connection, String text) {
                if ("register".equals(text)) {
                    String token = "push-" + UUID.randomUUID();
                    DEVICES.put(token, connection);
                    JsonObject answer = new JsonObject();
                    answer.addProperty("token", token);
                    connection.send(answer.toString());
                }
            }

            @Override
            public void onClose(WebSocketFront.Connection connection) {
                DEVICES.values().remove(connection);
            }
        });
    }

    /** Stores a message for the user (collection messages) and pushes it to the device token bound for the user. */
    static void message(BackendServer s, JsonObject user, int code, String title, String content, String extra) {
        JsonObject m = new JsonObject();
        synchronized (s) {
            m.addProperty("msgId", "M" + (s.collection("messages").size() + 1));
            m.addProperty("accountId", user.get("accountId").getAsInt());
            m.addProperty("messageCode", code);
            m.addProperty("messageTitle", title);
            m.addProperty("messageContent", content);
            m.addProperty("messageExtra", extra);
            m.addProperty("sendTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            m.addProperty("readFlag", 0);
            s.collection("messages").add(m);
        }
        WebSocketFront.Connection device = user.has("pushToken") ? DEVICES.get(user.get("pushToken").getAsString()) : null;
        if (device != null && device.isOpen()) {
            JsonObject push = new JsonObject();
            push.addProperty("title", title);
            push.addProperty("content", content);
            push.addProperty("extra", extra);
            push.addProperty("isUserVisible", 1);
            push.addProperty("messageCode", code);
            push.addProperty("messageStatus", 0);
            push.addProperty("sevTime", System.currentTimeMillis());
            JsonObject frame = new JsonObject();
            frame.addProperty("msg", push.toString());
            device.send(frame.toString());
        } else {
            JsonObject data = new JsonObject();
            data.addProperty("messageCode", code);
            data.addProperty("sevTime", System.currentTimeMillis());
            data.addProperty("messageData", extra);
            JsonObject notification = new JsonObject();
            notification.addProperty("title", title);
            notification.addProperty("content", content);
            notification.addProperty("extra", data.toString());
            OFFLINE.computeIfAbsent(user.get("accountId").getAsInt(), k -> new ArrayList<>()).add(notification);
        }
    }

    /** A token was bound for the user: the messages kept while the user was offline go to it as notification messages. */
    static void bound(JsonObject user, String token) {
        WebSocketFront.Connection device = token == null ? null : DEVICES.get(token);
        List<JsonObject> kept = OFFLINE.remove(user.get("accountId").getAsInt());
        if (device != null && kept != null) {
            for (JsonObject notification : kept) {
                JsonObject frame = new JsonObject();
                frame.add("notification", notification);
                device.send(frame.toString());
            }
        }
    }
}
