package com.welvivik.stubs.backend;

import com.google.gson.JsonObject;

/**
 * Backend stand-in endpoint of the vehicle diagnosis screen: work-order photo uploads (kept in
 * "workOrderPictures"), answered as {vStatus, nPicId | vErrMsg}.
 */
final class VehicleEndpoints {

    private VehicleEndpoints() {
    }

    static void register(BackendServer server) {
        server.route("POST", "/api/upload/uploadPic", request -> {
            JsonObject answer = new JsonObject();
            String order = request.params.get("workOrderNo");
            if (order == null || order.isEmpty() || !request.files.containsKey("file")) {
                answer.addProperty("vStatus", 0);
                answer.addProperty("vErrMsg", "缺少工单或图片");
            } else {
                JsonObject item = new JsonObject();
                item.addProperty("workOrderNo", order);
                item.addProperty("techAccount", request.params.get("techAccount"));
                item.addProperty("fileName", request.files.get("file").getFileName().toString());
                answer.addProperty("vStatus", 1);
                answer.addProperty("nPicId", server.add("workOrderPictures", item).get("id").getAsString());
            }
            return new BackendServer.Reply(200, answer.toString());
        });
    }
}
