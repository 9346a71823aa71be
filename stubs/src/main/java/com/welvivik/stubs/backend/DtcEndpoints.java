package com.welvivik.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Backend stand-in endpoints of DTC knowledge for the RXD SDK: a DTC's detail by code ("dtcInfos": fcode, and
 * optionally type and ecuModel, which must then match the request's), and a DTC's knowledge tabs for its ECU
 * ("dtcKnowledgeTabs": code, name, url, and optionally ecuCode, ecuModel, ecuType, partNumber, likewise).
 */
final class DtcEndpoints {

    private DtcEndpoints() {
    }

    static void register(BackendServer server) {
        server.route("GET", "/api/dtcinfo/dtcInfo", request -> {
            JsonArray found = select(server, "dtcInfos", "fcode", request.params.get("code"), request.params, "type", "ecuModel");
            return found.size() == 0 ? BackendServer.Reply.fail(404, "no such DTC") : BackendServer.Reply.ok(found.get(0));
        });
        server.route("GET", "/api/auxquery/queryTab", request -> BackendServer.Reply.ok(
                select(server, "dtcKnowledgeTabs", "code", request.params.get("code"), request.params, "ecuCode", "ecuModel", "ecuType", "partNumber")));
    }

    /** The records whose key field equals value and whose optional fields, where both sides have them, equal the request's. */
    private static JsonArray select(BackendServer server, String collection, String key, String value, Map<String, String> params, String... optional) {
        JsonArray list = new JsonArray();
        synchronized (server) {
            for (JsonElement e : server.collection(collection)) {
                JsonObject item = e.getAsJsonObject();
                boolean match = value != null && value.equalsIgnoreCase(item.get(key).getAsString());
                for (String field : optional) {
                    String asked = params.get(field);
                    match &= !item.has(field) || asked == null || asked.isEmpty() || asked.equals(item.get(field).getAsString());
                }
                if (match) {
                    list.add(item);
                }
            }
        }
        return list;
    }
}
