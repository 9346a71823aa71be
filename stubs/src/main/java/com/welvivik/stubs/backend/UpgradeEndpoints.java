package com.welvivik.stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the update server of the update centre (app, protocol database, box firmware): a check answers the
 * newest release of a type from the "upgrades" records ({version, downloadUrl, forceUpdate}, or {} when none; a
 * checker flag picks the checkers' releases), and a release downloads as a zip of its entries.
 */
final class UpgradeEndpoints {

    private UpgradeEndpoints() {
    }

    static void register(BackendServer server) {
        server.route("GET", "/api/upgrade/check", request -> {
            boolean checker = "true".equals(request.params.get("checker"));
            JsonObject best = null;
            for (JsonElement e : server.collection("upgrades")) {
                JsonObject r = e.getAsJsonObject();
                boolean forChecker = r.has("checker") && r.get("checker").getAsBoolean();
                if (r.get("type").getAsString().equals(request.params.get("type")) && forChecker == checker
                        && (best == null || compare(r.get("version").getAsString(), best.get("version").getAsString()) > 0)) {
                    best = r;
                }
            }
            JsonObject answer = new JsonObject();
            if (best != null) {
                answer.add("version", best.get("version"));
                answer.add("forceUpdate", best.get("forceUpdate"));
                answer.addProperty("downloadUrl", server.url() + "/api/upgrade/file?name=" + best.get("name").getAsString());
            }
            return new BackendServer.Reply(200, answer.toString());
        });
        server.route("GET", "/api/upgrade/file", request -> {
            for (JsonElement e : server.collection("upgrades")) {
                JsonObject r = e.getAsJsonObject();
                if (r.get("name").getAsString().equals(request.params.get("name"))) {
                    return new BackendServer.Reply(200, null, zip(r.getAsJsonObject("entries")));
                }
            }
            return BackendServer.Reply.fail(404, "no such release");
        });
    }

    static byte[] zip(JsonObject entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, JsonElement> entry : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(entry.getKey()));
                zip.write(entry.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(i < x.length ? Long.parseLong(x[i]) : 0, i < y.length ? Long.parseLong(y[i]) : 0);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
}
