package com.welvivik.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

/**
 * Backend stand-in endpoints of the expert directory: the experts that serve a technician user, one expert,
 * an expert's seating lock.
 */
final class ExpertEndpoints {

    private ExpertEndpoints() {
    }

    static void register(BackendServer server) {
        // expertAction().listBySuser(userName): the experts that serve this technician user
        server.route("GET", "/api/expert/listBySuser", request -> {
            String suser = request.params.get("suser");
            JsonArray list = new JsonArray();
            for (JsonElement e : server.collection("experts")) {
                JsonElement susers = e.getAsJsonObject().get("susers");
                if (suser != null && susers != null && susers.getAsJsonArray().contains(new JsonPrimitive(suser))) {
                    list.add(e);
                }
            }
            return BackendServer.Reply.ok(list);
        });
        // expertAction().get(id, clientId): one expert by id or by client id (case ignored)
        server.route("GET", "/api/expert/get", request -> {
            JsonObject expert = find(server, "experts", request.params, "id", "clientId");
            return expert == null ? BackendServer.Reply.fail(404, "no such expert") : BackendServer.Reply.ok(expert);
        });
        // expertAction().getSeating(clientId): the expert's seating lock
        server.route("GET", "/api/expert/getSeating", request -> {
            JsonObject seating = find(server, "seatings", request.params, "clientId");
            return seating == null ? BackendServer.Reply.fail(404, "no seating for this expert") : BackendServer.Reply.ok(seating);
        });
    }

    /** The first item whose field equals the first given parameter of keys (case ignored), or null. */
    private static JsonObject find(BackendServer server, String collection, Map<String, String> params, String... keys) {
        for (String key : keys) {
            String value = params.get(key);
            if (value == null || value.isEmpty()) {
                continue;
            }
            synchronized (server) {
                for (JsonElement e : server.collection(collection)) {
                    JsonElement field = e.getAsJsonObject().get(key);
                    if (field != null && field.getAsString().equalsIgnoreCase(value)) {
                        return e.getAsJsonObject();
                    }
                }
            }
            return null;
        }
        return null;
    }
}
