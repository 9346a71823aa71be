package com.welvivik.stubs.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;
import java.nio.file.Path;
import java.util.Map;

/** Backend stand-in endpoints of the platform SDK core: the question feedback upload. */
final class SdkCoreEndpoints {

    private SdkCoreEndpoints() {
    }

    static void register(BackendServer server) {
        // FeedBackActionImpl: multipart fields and files; kept in "feedback" with the sender's headers
        server.route("POST", "/api/feedback/upload", request -> {
            JsonObject user = request.user();
            if (user == null) {
                return BackendServer.Reply.fail(401, "not logged in");
            }
            JsonObject item = new JsonObject();
            for (Map.Entry<String, String> p : request.params.entrySet()) {
                item.addProperty(p.getKey(), p.getValue());
            }
            for (Map.Entry<String, Path> f : request.files.entrySet()) {
                item.addProperty(f.getKey(), f.getValue().toString());
            }
            item.addProperty("user", user.get("username").getAsString());
            String username = request.header("username");
            item.addProperty("username", username == null ? null : URLDecoder.decode(username, "UTF-8"));
            item.addProperty("appType", request.header("appType"));
            return BackendServer.Reply.ok(new JsonPrimitive(server.add("feedback", item).get("id").getAsString()));
        });
    }
}
