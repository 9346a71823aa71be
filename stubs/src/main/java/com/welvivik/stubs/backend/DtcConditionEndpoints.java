package com.welvivik.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Backend stand-in endpoints of the strategy core's DTC knowledge and work conditions (DtcActionImpl,
 * ConditionActionImpl, paths as BaseClientApiAction names them): parts and failure modes, fault
 * phenomena of a DTC code, the function list, the work conditions and the parameter ranges of one
 * (collections dtcParts, dtcPhenomena, dtcFunctions, workConditions, workConditionRanges).
 */
final class DtcConditionEndpoints {

    private DtcConditionEndpoints() {
    }

    static void register(BackendServer server) {
        list(server, "/api/dtc/getPartsList", "dtcParts", "dtcCode");
        list(server, "/api/dtc/getFaultPhenomenaList", "dtcPhenomena", "dtcCode");
        list(server, "/api/dtc/getFunctionList", "dtcFunctions", null);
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
