package com.welvivik.stubs.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;
import java.util.Collections;

/**
 * Backend stand-in endpoints of the RXD SDK core (com.privobex.ids.RXDClient): the app registration, which
 * this stand-in always refuses (each attempt is kept in "sdkRegistrations" with the headers it came with),
 * the user login that answers the user's token, details and the permissions of the user's role ("rolePermissions"),
 * and the password change of the user the token names (the old password checked, the new one kept for the next login).
 */
final class RxdSdkEndpoints {

    private RxdSdkEndpoints() {
    }

    static void register(BackendServer server) {
        server.route("POST", "/api/sdk/register", request -> {
            JsonObject attempt = new JsonObject();
            attempt.addProperty("appId", request.params.get("appId"));
            attempt.addProperty("packageName", request.params.get("packageName"));
            attempt.addProperty("token", request.header("token"));
            String username = request.header("username");
            attempt.addProperty("username", username == null ? null : URLDecoder.decode(username, "UTF-8"));
            attempt.addProperty("appType", request.header("appType"));
            server.add("sdkRegistrations", attempt);
            return BackendServer.Reply.fail(403, "app not registered");
        });
        server.route("POST", "/api/sdk/login", request -> {
            JsonObject user = server.login(request.params.get("userName"), request.params.get("password"));
            if (user == null) {
                return BackendServer.Reply.fail(400, "wrong user name or password");
            }
            JsonObject userInfo = new JsonObject();
            userInfo.add("userName", user.get("username"));
            userInfo.add("displayName", user.get("name"));
            userInfo.add("phone", user.get("accountLinktel"));
            JsonObject answer = new JsonObject();
            answer.add("token", user.get("token"));
            answer.add("userInfo", userInfo);
            answer.add("permissions", server.page("rolePermissions",
                    Collections.singletonMap("role", user.get("role").getAsString()), 1, Integer.MAX_VALUE).get("list"));
            return BackendServer.Reply.ok(answer);
        });
        server.route("POST", "/api/user/updatePassword", request -> {
            JsonObject user = request.user();
            synchronized (server) {
                if (user == null || !user.get("password").getAsString().equals(request.params.get("oldPassword"))) {
                    return BackendServer.Reply.fail(400, "原密码错误");
                }
                user.addProperty("password", request.params.get("newPassword"));
            }
            return BackendServer.Reply.ok(new JsonPrimitive("ok"));
        });
    }
}
