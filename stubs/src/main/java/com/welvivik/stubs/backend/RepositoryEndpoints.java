package com.welvivik.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

/**
 * Backend stand-in endpoints of the knowledge base (RepositoryActionImpl): brands, series and models, search with
 * paging and category counts, each user's recently viewed items, item detail and the items' files (from filesDir).
 */
final class RepositoryEndpoints {
    private static final int PAGE_SIZE = 10;

    private RepositoryEndpoints() {
    }

    static void register(BackendServer server, Path filesDir) {
        server.route("GET", "/api/repository/brands", r -> BackendServer.Reply.ok(select(server, "knowledgeBrands", "clientType", r.params.get("clientType"), null, null)));
        server.route("GET", "/api/repository/series", r -> BackendServer.Reply.ok(select(server, "knowledgeSeries", "brandId", r.params.get("brandId"), null, null)));
        server.route("GET", "/api/repository/models", r -> BackendServer.Reply.ok(select(server, "knowledgeModels", "brandId", r.params.get("brandId"), "seriesId", r.params.get("seriesId"))));
        server.route("GET", "/api/repository/search", r -> BackendServer.Reply.ok(search(server, r)));
        server.route("GET", "/api/repository/detail", r -> {
            JsonObject item = item(server, r.params.get("id"));
            return item == null ? BackendServer.Reply.fail(404, "no such item") : BackendServer.Reply.ok(item);
        });
        server.route("GET", "/api/repository/file", r -> {
            Path file = filesDir.resolve(String.valueOf(r.params.get("name"))).normalize();
            if (!file.startsWith(filesDir) || !Files.isRegularFile(file)) {
                return new BackendServer.Reply(404, "");
            }
            return new BackendServer.Reply(200, "", Files.readAllBytes(file));
        });
        server.route("GET", "/api/repository/recent", r -> {
            JsonObject user = r.user();
            if (user == null) {
                return BackendServer.Reply.fail(401, "not logged in");
            }
            String keyWord = lower(r.params.get("keyWord"));
            JsonArray content = new JsonArray();
            for (JsonElement e : recent(server, user)) {
                JsonObject item = item(server, e.getAsString());
                if (item != null && lower(item.get("title").getAsString()).contains(keyWord)) {
                    JsonObject entry = new JsonObject();
                    entry.add("cyclopedia", item);
                    content.add(entry);
                }
            }
            JsonObject data = new JsonObject();
            data.add("content", content);
            return BackendServer.Reply.ok(data);
        });
        server.route("POST", "/api/repository/recent/add", r -> {
            JsonObject user = r.user();
            if (user == null) {
                return BackendServer.Reply.fail(401, "not logged in");
            }
            if (item(server, r.params.get("id")) == null) {
                return BackendServer.Reply.fail(404, "no such item");
            }
            synchronized (server) {
                JsonArray ids = recent(server, user);
                ids.remove(new JsonPrimitive(r.params.get("id")));
                JsonArray updated = new JsonArray();
                updated.add(r.params.get("id"));
                updated.addAll(ids);
                while (ids.size() > 0) {
                    ids.remove(0);
                }
                ids.addAll(updated);
            }
            return BackendServer.Reply.ok(null);
        });
        server.route("POST", "/api/repository/recent/clear", r -> {
            JsonObject user = r.user();
            if (user == null) {
                return BackendServer.Reply.fail(401, "not logged in");
            }
            synchronized (server) {
                JsonArray ids = recent(server, user);
                while (ids.size() > 0) {
                    ids.remove(0);
                }
            }
            return BackendServer.Reply.ok(null);
        });
    }

    /** The entries whose fields equal the given values, as {id, vehicleName}. */
    private static JsonArray select(BackendServer server, String collection, String key1, String value1, String key2, String value2) {
        JsonArray list = new JsonArray();
        for (JsonElement e : server.collection(collection)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get(key1).getAsString().equals(value1) && (key2 == null || o.get(key2).getAsString().equals(value2))) {
                JsonObject entry = new JsonObject();
                entry.add("id", o.get("id"));
                entry.add("vehicleName", o.get("vehicleName"));
                list.add(entry);
            }
        }
        return list;
    }

    /** One page (from 1) of the items matching keyword and vehicle, in the category (0 = all), with the count per category. */
    private static JsonObject search(BackendServer server, BackendServer.Request r) {
        String keyWord = lower(r.params.get("keyWord"));
        String category = r.params.getOrDefault("cyclopediaId", "0");
        int page = Math.max(1, Integer.parseInt(r.params.getOrDefault("page", "1")));
        JsonArray matching = new JsonArray();
        for (JsonElement e : server.collection("knowledgeItems")) {
            JsonObject item = e.getAsJsonObject();
            boolean match = lower(item.get("title").getAsString()).contains(keyWord) || lower(item.get("tag").getAsString()).contains(keyWord);
            for (String field : new String[]{"vehicleBrand", "vehicleSeries", "vehicleModel"}) {
                String wanted = r.params.get(field);
                match &= wanted == null || wanted.isEmpty() || wanted.equals(item.get(field).getAsString());
            }
            if (match) {
                matching.add(item);
            }
        }
        JsonArray types = new JsonArray();
        types.add(type("0", "All", matching.size()));
        JsonArray inCategory = new JsonArray();
        for (JsonElement c : server.collection("knowledgeCategories")) {
            String id = c.getAsJsonObject().get("id").getAsString();
            int total = 0;
            for (JsonElement e : matching) {
                if (e.getAsJsonObject().get("categoryId").getAsString().equals(id)) {
                    total++;
                    if (id.equals(category)) {
                        inCategory.add(e);
                    }
                }
            }
            types.add(type(id, c.getAsJsonObject().get("name").getAsString(), total));
        }
        JsonArray shown = "0".equals(category) ? matching : inCategory;
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < shown.size() && list.size() < PAGE_SIZE; i++) {
            list.add(shown.get(i));
        }
        JsonObject entry = new JsonObject();
        entry.add("cyclopediaTypes", types);
        entry.add("cyclopediList", list);
        JsonArray entries = new JsonArray();
        entries.add(entry);
        JsonObject data = new JsonObject();
        data.addProperty("curPage", page);
        data.add("list", entries);
        return data;
    }

    private static JsonObject type(String id, String name, int total) {
        JsonObject type = new JsonObject();
        type.addProperty("id", Integer.parseInt(id));
        type.addProperty("name", name);
        type.addProperty("total", total);
        return type;
    }

    private static JsonObject item(BackendServer server, String id) {
        for (JsonElement e : server.collection("knowledgeItems")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user's viewed item ids, newest first. */
    private static synchronized JsonArray recent(BackendServer server, JsonObject user) {
        String name = user.get("username").getAsString();
        for (JsonElement e : server.collection("knowledgeRecent")) {
            if (e.getAsJsonObject().get("username").getAsString().equals(name)) {
                return e.getAsJsonObject().getAsJsonArray("ids");
            }
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("username", name);
        entry.add("ids", new JsonArray());
        server.collection("knowledgeRecent").add(entry);
        return entry.getAsJsonArray("ids");
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }
}
