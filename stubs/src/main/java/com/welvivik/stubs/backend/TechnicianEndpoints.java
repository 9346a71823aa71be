package com.welvivik.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;

/**
 * Backend stand-in endpoints of the technician strategy: DTC knowledge (parts and failure modes by DTC code,
 * function list, fault phenomena by family) from the "dtcParts", "dtcFunctions" and "dtcPhenomena" records, and
 * the file upload, kept in "files".
 */
final class TechnicianEndpoints {

    private TechnicianEndpoints() {
    }

    static void register(BackendServer server) {
        // DtcActionImpl
        server.route("GET", "/api/dtc/partsList", request -> list(server, "dtcParts", "code", request.params.get("code")));
        server.route("GET", "/api/dtc/functionList", request -> list(server, "dtcFunctions", null, null));
        server.route("GET", "/api/dtc/faultPhenomenaList", request -> list(server, "dtcPhenomena", "family", request.params.get("family")));
        // FileActionImpl: one multipart file, answered with its id, name and size
        server.route("POST", "/api/file/upload", request -> {
            if (request.user() == null) {
                return BackendServer.Reply.fail(401, "not logged in");
            }
            if (request.files.isEmpty()) {
                return BackendServer.Reply.fail(400, "no file");
            }
            Map.Entry<String, Path> file = request.files.entrySet().iterator().next();
            JsonObject item = new JsonObject();
            item.addProperty("fileName", file.getValue().getFileName().toString().replaceFirst("^upload\\d*-", ""));
            item.addProperty("path", file.getValue().toString());
            item.addProperty("size", file.getValue().toFile().length());
            return BackendServer.Reply.ok(server.add("files", item));
        });
    }

    /** The records whose field equals value (all when field is null), as a plain list. */
    private static BackendServer.Reply list(BackendServer server, String collection, String field, String value) {
        if (field != null && (value == null || value.isEmpty())) {
            return BackendServer.Reply.fail(400, field + " is missing");
        }
        JsonObject page = server.page(collection, field == null ? Collections.emptyMap() : Collections.singletonMap(field, value), 1, Integer.MAX_VALUE);
        JsonArray list = new JsonArray();
        for (JsonElement e : page.getAsJsonArray("list")) {
            list.add(e);
        }
        return BackendServer.Reply.ok(list);
    }
}
