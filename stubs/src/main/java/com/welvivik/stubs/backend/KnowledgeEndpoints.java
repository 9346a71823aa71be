package com.welvivik.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

/**
 * Backend stand-in endpoints of the RXD SDK's knowledge base (KnowledgeActionImpl): the menu (deleted entries left
 * out), and DTC entries and repair schemes filtered by keyword, in pages from 0 as {total, list}.
 */
final class KnowledgeEndpoints {

    private KnowledgeEndpoints() {
    }

    static void register(BackendServer server) {
        server.route("GET", "/api/knowledge/menus", r -> {
            JsonArray menus = new JsonArray();
            for (JsonElement e : server.collection("knowledgeMenus")) {
                if (!e.getAsJsonObject().has("delete") || e.getAsJsonObject().get("delete").getAsInt() != 1) {
                    menus.add(e);
                }
            }
            return BackendServer.Reply.ok(menus);
        });
        server.route("GET", "/api/knowledge/dtc", r -> {
            String keyword = lower(r.params.get("keyword"));
            return BackendServer.Reply.ok(page(server, "knowledgeDtcs", r, o -> contains(o, "dtcCode", keyword) || contains(o, "dtcContent", keyword)));
        });
        server.route("GET", "/api/knowledge/scheme", r -> {
            String field = "1".equals(r.params.get("queryType")) ? "symptom" : "dtcCode";
            String content = lower(r.params.get("content"));
            String scheme = lower(r.params.get("scheme"));
            return BackendServer.Reply.ok(page(server, "knowledgeSchemes", r, o -> contains(o, field, content) && contains(o, "name", scheme)));
        });
    }

    private interface Filter {
        boolean test(JsonObject o);
    }

    private static JsonObject page(BackendServer server, String collection, BackendServer.Request r, Filter filter) {
        int page = Integer.parseInt(r.params.getOrDefault("page", "0"));
        int num = Integer.parseInt(r.params.getOrDefault("num", "10"));
        JsonArray matching = new JsonArray();
        for (JsonElement e : server.collection(collection)) {
            if (filter.test(e.getAsJsonObject())) {
                matching.add(e);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = page * num; i < matching.size() && list.size() < num; i++) {
            list.add(matching.get(i));
        }
        JsonObject result = new JsonObject();
        result.addProperty("total", matching.size());
        result.add("list", list);
        return result;
    }

    private static boolean contains(JsonObject o, String field, String keyword) {
        return keyword.isEmpty() || (o.has(field) && lower(o.get(field).getAsString()).contains(keyword));
    }

    private static String lower(String value) {
        return value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
    }
}
