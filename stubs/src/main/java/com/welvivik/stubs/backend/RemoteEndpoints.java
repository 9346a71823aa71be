package com.welvivik.stubs.backend;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Backend stand-in for the remote-assistance server between a technician's and an expert's device: the relay
 * websocket /api/remote/KEY. The sockets opened with the same key (a work order code) are one remote session, and
 * each text is passed to the other members of the sender's session. A text sent while the sender is alone in its
 * session (a technician's request before any expert joined) is offered to the idle devices, those connected with
 * no key. Nothing else is kept.
 */
final class RemoteEndpoints {

    private RemoteEndpoints() {
    }

    static void register(BackendServer server) {
        Map<String, Set<WebSocketFront.Connection>> sessions = new ConcurrentHashMap<>();
        server.webSocket("/api/remote/", new WebSocketFront.Handler() {
            @Override
            public void onOpen(WebSocketFront.Connection connection) {
                sessions.computeIfAbsent(key(connection), k -> ConcurrentHashMap.newKeySet()).add(connection);
            }

            @Override
            public void onText(WebSocketFront.Connection connection, String text) {
                String key = key(connection);
                Set<WebSocketFront.Connection> members = sessions.getOrDefault(key, Set.of());
                if (members.size() < 2 && !key.isEmpty()) {
                    members = sessions.getOrDefault("", Set.of());
                }
                for (WebSocketFront.Connection member : members) {
                    if (member != connection && member.isOpen()) {
                        member.send(text);
                    }
                }
            }

            @Override
            public void onClose(WebSocketFront.Connection connection) {
                sessions.computeIfPresent(key(connection), (k, members) -> {
                    members.remove(connection);
                    return members.isEmpty() ? null : members;
                });
            }
        });
    }

    private static String key(WebSocketFront.Connection connection) {
        return connection.path.substring("/api/remote/".length());
    }
}
