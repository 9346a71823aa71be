package com.welvivik.stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

/**
 * Backend stand-in endpoints of the SDK screens: the address of a coordinate (the nearest of the data
 * file's "places"), vehicle location uploads (kept in "vehicleLocations"), an expert's status.
 */
final class RxScreensEndpoints {

    private RxScreensEndpoints() {
    }

    static void register(BackendServer server) {
        server.route("POST", "/api/location/getLocation", request -> {
            double lat;
            double lng;
            try {
                lat = Double.parseDouble(request.params.get("latitude"));
                lng = Double.parseDouble(request.params.get("longitude"));
            } catch (RuntimeException e) {
                return BackendServer.Reply.fail(400, "无效的坐标");
            }
            JsonObject nearest = null;
            double best = Double.MAX_VALUE;
            synchronized (server) {
                for (JsonElement e : server.collection("places")) {
                    JsonObject place = e.getAsJsonObject();
                    double d = Math.pow(place.get("latitude").getAsDouble() - lat, 2) + Math.pow(place.get("longitude").getAsDouble() - lng, 2);
                    if (d < best) {
                        best = d;
                        nearest = place;
                    }
                }
            }
            return nearest == null ? BackendServer.Reply.fail(404, "未知位置") : BackendServer.Reply.ok(nearest.get("address"));
        });
        server.route("POST", "/api/location/uploadLocation", request -> {
            String vin = request.params.get("vin");
            if (vin == null || vin.isEmpty() || request.params.get("position") == null) {
                return BackendServer.Reply.fail(400, "缺少车辆或位置");
            }
            JsonObject item = new JsonObject();
            for (Map.Entry<String, String> p : request.params.entrySet()) {
                item.addProperty(p.getKey(), p.getValue());
            }
            return BackendServer.Reply.ok(new JsonPrimitive(server.add("vehicleLocations", item).get("id").getAsString()));
        });
        server.route("POST", "/api/appmanage/updateExpertStatus", request -> {
            String userId = request.params.get("userId");
            synchronized (server) {
                for (JsonElement e : server.collection("expertUsers")) {
                    JsonObject expert = e.getAsJsonObject();
                    if (userId != null && (userId.equals(expert.get("userName").getAsString()) || userId.equals(expert.get("id").getAsString()))) {
                        expert.addProperty("status", Integer.parseInt(request.params.get("status")));
                        return BackendServer.Reply.ok(new JsonPrimitive(userId));
                    }
                }
            }
            return BackendServer.Reply.fail(404, "no such expert");
        });
    }
}
