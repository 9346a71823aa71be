package com.welvivik.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Backend stand-in endpoints of the strategy core's work conditions (ConditionActionImpl, paths as
 * BaseClientApiAction names them): the conditions, and the parameter ranges of one by its tag
 * (collections workConditions, workConditionRanges).
 */
final class ConditionEndpoints {

    private ConditionEndpoints() {
    }

    static void register(BackendServer server) {
        list(server, "/api/condition/getWorkConditionList", "workConditions", null);
        list(server, "/api/condition/queryWorkConditionRange", "workConditionRanges", "tag");
    }

    /** The items of the collection (whose filter field equals the request's, when named), by GET or POST. */
    private static void list(BackendServer server, String path, String collection, String filter) {
        BackendServer.Handler handler = request -> {
            String value = filter == null ? null : request.params.get(filter);
            if (filter != null && (value == null || value.isEmpty())) {
                return BackendServer.Reply.fail(400, filter + " is required");
            }
            JsonArray items = new JsonArray();
            synchronized (server) {
                for (JsonElement e : server.collection(collection)) {
                    JsonObject item = e.getAsJsonObject();
                    if (filter == null || value.equalsIgnoreCase(item.get(filter).getAsString())) {
                        items.add(item);
                    }
                }
            }
            return BackendServer.Reply.ok(items);
        };
        server.route("GET", path, handler).route("POST", path, handler);
    }
}
