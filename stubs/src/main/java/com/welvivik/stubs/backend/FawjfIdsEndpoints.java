package com.welvivik.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

/**
 * Backend stand-in endpoints of the RXD diagnosis screens (com.privobex.fawjf.ids actions): write-menu
 * permits (menuVerifies), vehicle-condition checks by policy (conditionPolicies), FOTA tasks by VIN
 * (fotaRewriteTasks), the user's rewrite applications (rewriteApplies) and video-meeting tokens (rctTokens).
 */
final class FawjfIdsEndpoints {

    private FawjfIdsEndpoints() {
    }

    static void register(BackendServer server) {
        server.route("POST", "/api/detectionverify/queryMenuVerify", request -> {
            JsonObject item = find(server, "menuVerifies", "menuCode", request.params.get("menuCode"));
            if (item == null) {
                JsonObject open = new JsonObject();
                open.addProperty("validate", false);
                return BackendServer.Reply.ok(open);
            }
            return BackendServer.Reply.ok(item);
        });
        server.route("POST", "/api/condition/checkCondition", request -> {
            JsonObject policy = find(server, "conditionPolicies", "policyId", request.params.get("policyId"));
            return policy == null ? BackendServer.Reply.fail(404, "condition policy not found") : BackendServer.Reply.ok(policy);
        });
        server.route("POST", "/api/fotarewrite/queryRewriteTask", request -> {
            String vin = request.params.get("vin");
            synchronized (server) {
                for (JsonElement e : server.collection("fotaRewriteTasks")) {
                    JsonObject task = e.getAsJsonObject();
                    if (task.get("vin").getAsString().equals(vin) && "running".equals(task.get("status").getAsString())) {
                        return BackendServer.Reply.ok(task);
                    }
                }
            }
            return BackendServer.Reply.ok(JsonNull.INSTANCE);
        });
        server.route("POST", "/api/rewriteapply/obtainRewriteApplyList", request -> {
            String userName = request.params.get("userName");
            int page = Integer.parseInt(request.params.get("page"));
            int size = Integer.parseInt(request.params.get("size"));
            JsonArray list = new JsonArray();
            synchronized (server) {
                int index = 0;
                for (JsonElement e : server.collection("rewriteApplies")) {
                    JsonObject apply = e.getAsJsonObject();
                    if (apply.get("userName").getAsString().equals(userName) && index++ >= page * size && list.size() < size) {
                        list.add(apply);
                    }
                }
            }
            return BackendServer.Reply.ok(list);
        });
        server.route("POST", "/api/rewriteapply/updateRewriteApplyOrder", request -> {
            Set<String> ids = new HashSet<>(Arrays.asList(request.params.get("ids").split(",")));
            String status = request.params.get("status");
            int changed = 0;
            synchronized (server) {
                for (Iterator<JsonElement> it = server.collection("rewriteApplies").iterator(); it.hasNext(); ) {
                    JsonObject apply = it.next().getAsJsonObject();
                    if (!ids.contains(apply.get("id").getAsString())) {
                        continue;
                    }
                    changed++;
                    if ("1".equals(status)) {
                        it.remove();
                    } else {
                        apply.addProperty("downloaded", true);
                    }
                }
            }
            return changed == 0 ? BackendServer.Reply.fail(404, "no such application") : BackendServer.Reply.ok(new JsonPrimitive(changed));
        });
        server.route("POST", "/api/appmanage/getRongCloudToken", request -> {
            JsonObject user = request.user();
            String userName = user != null ? user.get("username").getAsString() : request.params.get("userName");
            if (userName == null || find(server, "users", "username", userName) == null) {
                return BackendServer.Reply.fail(401, "not logged in");
            }
            JsonObject token = find(server, "rctTokens", "userName", userName);
            if (token == null) {
                token = new JsonObject();
                token.addProperty("userName", userName);
                token.addProperty("token", UUID.randomUUID().toString());
                server.add("rctTokens", token);
            }
            return BackendServer.Reply.ok(token);
        });
    }

    private static JsonObject find(BackendServer server, String collection, String field, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        synchronized (server) {
            for (JsonElement e : server.collection(collection)) {
                JsonObject item = e.getAsJsonObject();
                if (item.has(field) && value.equals(item.get(field).getAsString())) {
                    return item;
                }
            }
        }
        return null;
    }
}
