package com.welvivik.stubs.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;

/**
 * Backend stand-in endpoints of the RXD SDK core (com.privobex.ids.RXDClient): the app registration, which
 * this stand-in always refuses (each attempt is kept in "sdkRegistrations" with the headers it came with),
 * and the user login that answers the user's token.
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
            return user == null ? BackendServer.Reply.fail(400, "wrong user name or password")
                    : BackendServer.Reply.ok(new JsonPrimitive(user.get("token").getAsString()));
        });
    }
}
