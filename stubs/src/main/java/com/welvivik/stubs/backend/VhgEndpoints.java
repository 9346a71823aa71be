package com.welvivik.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Backend stand-in endpoints of the VHG server (T-Box vehicles, "vhgVehicles" in the data file): vehicle
 * lookup, mode switch, fault codes and parameters of a vehicle in diagnose mode, and the heartbeat /
 * arbitration websocket /api/switchtype/COMM_NO. One client holds a vehicle's socket; when another
 * opens it, the earlier one is told that the vehicle was taken (arbitrationType 3, another client).
 * Mode switches are pushed to the holder as {code, msg, data}; the holder's INI requests ({"method": "readIniInfo"
 * or "writeIniInfo", "data": entries}) are answered on the socket with the vehicle's "ini" entries (none without "ini").
 * The parameter monitor (paramInfo/startMonitor with its sids, paramInfo/stopMonitor) sends a sample each second
 * to the vehicle's monitor socket /api/monitor/COMM_NO, each sid stepping through its "paramValues"; it ends with
 * the stop or when that socket closes.
 */
final class VhgEndpoints {

    static final int TAKEN_BY_ANOTHER_CLIENT = 3;
    private static final String[] INTERNAL = {"mode", "heartbeats", "faultCodes", "faultCodeDetails", "paramInfo", "paramValues", "ini"};
    private static final ScheduledExecutorService MONITOR = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "vhg-monitor");
        thread.setDaemon(true);
        return thread;
    });

    private VhgEndpoints() {
    }

    static void register(BackendServer server) {
        Map<String, WebSocketFront.Connection> holders = new ConcurrentHashMap<>();
        Map<String, WebSocketFront.Connection> monitors = new ConcurrentHashMap<>();
        Map<String, ScheduledFuture<?>> monitoring = new ConcurrentHashMap<>();

        server.route("GET", "/api/vhg/vehicle/getVehicle", request -> {
            JsonObject vehicle = vehicle(server, request.params.get("vin"));
            if (vehicle == null) {
                return BackendServer.Reply.fail(404, "车辆不存在");
            }
            JsonObject answer = vehicle.deepCopy();
            for (String key : INTERNAL) {
                answer.remove(key);
            }
            return BackendServer.Reply.ok(answer);
        });
        server.route("POST", "/api/vhg/modelType/switchMode", request -> {
            JsonObject vehicle = vehicle(server, request.params.get("vin"));
            String mode = request.params.get("mode");
            if (vehicle == null) {
                return BackendServer.Reply.fail(404, "车辆不存在");
            }
            if (!"diagnose".equals(mode) && !"run".equals(mode)) {
                return BackendServer.Reply.fail(400, "无效的模式");
            }
            synchronized (server) {
                vehicle.addProperty("mode", mode);
            }
            WebSocketFront.Connection holder = holders.get(vehicle.get("commNo").getAsString());
            if (holder != null) {
                holder.send(BackendServer.Reply.json(200, "switchMode", new JsonPrimitive(mode)).toString());
            }
            return BackendServer.Reply.ok(new JsonPrimitive(mode));
        });
        server.route("GET", "/api/vhg/faultCode/getFaultCode", request -> {
            JsonObject vehicle = diagnosed(server, request);
            if (vehicle == null) {
                return BackendServer.Reply.fail(409, "车辆未处于诊断模式");
            }
            JsonElement codes = vehicle.getAsJsonObject("faultCodes").get(request.params.get("faultType"));
            return BackendServer.Reply.ok(codes == null ? new JsonArray() : codes);
        });
        server.route("POST", "/api/vhg/faultCode/clearFaultCode", request -> {
            JsonObject vehicle = diagnosed(server, request);
            if (vehicle == null) {
                return BackendServer.Reply.fail(409, "车辆未处于诊断模式");
            }
            synchronized (server) {
                vehicle.getAsJsonObject("faultCodes").add(request.params.get("faultType"), new JsonArray());
            }
            return BackendServer.Reply.ok(null);
        });
        server.route("GET", "/api/vhg/faultCode/getFaultCodeDetail", request -> {
            JsonObject vehicle = diagnosed(server, request);
            if (vehicle == null) {
                return BackendServer.Reply.fail(409, "车辆未处于诊断模式");
            }
            JsonElement detail = vehicle.getAsJsonObject("faultCodeDetails").get(request.params.get("faultCode"));
            return detail == null ? BackendServer.Reply.fail(404, "故障码无详情") : BackendServer.Reply.ok(detail);
        });
        server.route("GET", "/api/vhg/paramInfo/getParamInfo", request -> {
            JsonObject vehicle = diagnosed(server, request);
            if (vehicle == null) {
                return BackendServer.Reply.fail(409, "车辆未处于诊断模式");
            }
            return BackendServer.Reply.ok(vehicle.get("paramInfo"));
        });
        server.route("POST", "/api/vhg/paramInfo/startMonitor", request -> {
            JsonObject vehicle = diagnosed(server, request);
            if (vehicle == null) {
                return BackendServer.Reply.fail(409, "车辆未处于诊断模式");
            }
            JsonObject values = vehicle.getAsJsonObject("paramValues");
            List<String> sids = new ArrayList<>();
            for (String sid : String.valueOf(request.params.get("sids")).split(",")) {
                if (values != null && values.has(sid)) {
                    sids.add(sid);
                }
            }
            if (sids.isEmpty()) {
                return BackendServer.Reply.fail(400, "没有可监控的参数");
            }
            String commNo = vehicle.get("commNo").getAsString();
            long start = System.currentTimeMillis();
            ScheduledFuture<?> previous = monitoring.put(commNo, MONITOR.scheduleAtFixedRate(() -> {
                WebSocketFront.Connection monitor = monitors.get(commNo);
                if (monitor == null) {
                    return;
                }
                long now = System.currentTimeMillis();
                JsonArray infos = new JsonArray();
                synchronized (server) {
                    for (String sid : sids) {
                        JsonArray steps = values.getAsJsonArray(sid);
                        JsonObject info = new JsonObject();
                        info.addProperty("sid", Integer.parseInt(sid));
                        info.add("value", steps.get((int) ((now - start) / 1000 % steps.size())));
                        infos.add(info);
                    }
                }
                JsonObject sample = new JsonObject();
                sample.addProperty("time", now);
                sample.add("infos", infos);
                monitor.send(BackendServer.Reply.json(200, "", sample).toString());
            }, 0, 1, TimeUnit.SECONDS));
            if (previous != null) {
                previous.cancel(false);
            }
            return BackendServer.Reply.ok(null);
        });
        server.route("POST", "/api/vhg/paramInfo/stopMonitor", request -> {
            JsonObject vehicle = vehicle(server, request.params.get("vin"));
            if (vehicle == null) {
                return BackendServer.Reply.fail(404, "车辆不存在");
            }
            stopMonitor(monitoring, vehicle.get("commNo").getAsString());
            return BackendServer.Reply.ok(null);
        });
        server.webSocket("/api/monitor/", new WebSocketFront.Handler() {
            @Override
            public void onOpen(WebSocketFront.Connection connection) {
                monitors.put(commNo(connection), connection);
            }

            @Override
            public void onText(WebSocketFront.Connection connection, String text) {
            }

            @Override
            public void onClose(WebSocketFront.Connection connection) {
                if (monitors.remove(commNo(connection), connection)) {
                    stopMonitor(monitoring, commNo(connection));
                }
            }
        });

        server.webSocket("/api/switchtype/", new WebSocketFront.Handler() {
            @Override
            public void onOpen(WebSocketFront.Connection connection) {
                WebSocketFront.Connection previous = holders.put(commNo(connection), connection);
                if (previous != null && previous != connection && previous.isOpen()) {
                    JsonObject taken = BackendServer.Reply.json(200, "车辆已被其他终端占用", null);
                    taken.addProperty("arbitrationType", TAKEN_BY_ANOTHER_CLIENT);
                    previous.send(taken.toString());
                }
            }

            @Override
            public void onText(WebSocketFront.Connection connection, String text) {
                String commNo = commNo(connection);
                if (text.startsWith("{") && holders.get(commNo) == connection) {
                    connection.send(iniInfo(server, commNo, JsonParser.parseString(text).getAsJsonObject()).toString());
                    return;
                }
                if (!text.equals(commNo) || holders.get(commNo) != connection) {
                    return;
                }
                synchronized (server) {
                    for (JsonElement e : server.collection("vhgVehicles")) {
                        JsonObject vehicle = e.getAsJsonObject();
                        if (commNo.equals(vehicle.get("commNo").getAsString())) {
                            vehicle.addProperty("heartbeats", vehicle.has("heartbeats") ? vehicle.get("heartbeats").getAsInt() + 1 : 1);
                        }
                    }
                }
            }

            @Override
            public void onClose(WebSocketFront.Connection connection) {
                holders.remove(commNo(connection), connection);
            }
        });
    }

    private static void stopMonitor(Map<String, ScheduledFuture<?>> monitoring, String commNo) {
        ScheduledFuture<?> running = monitoring.remove(commNo);
        if (running != null) {
            running.cancel(false);
        }
    }

    /** An INI request of the socket's vehicle: readIniInfo, or writeIniInfo whose data entries set values by code. */
    private static JsonObject iniInfo(BackendServer server, String commNo, JsonObject request) {
        synchronized (server) {
            for (JsonElement e : server.collection("vhgVehicles")) {
                JsonObject vehicle = e.getAsJsonObject();
                if (!commNo.equals(vehicle.get("commNo").getAsString())) {
                    continue;
                }
                if (!vehicle.has("mode") || !"diagnose".equals(vehicle.get("mode").getAsString())) {
                    return BackendServer.Reply.json(409, "车辆未处于诊断模式", null);
                }
                JsonArray ini = vehicle.has("ini") ? vehicle.getAsJsonArray("ini") : new JsonArray();
                String method = request.get("method").getAsString();
                if ("writeIniInfo".equals(method) && request.has("data") && request.get("data").isJsonArray()) {
                    for (JsonElement written : request.getAsJsonArray("data")) {
                        for (JsonElement entry : ini) {
                            if (entry.getAsJsonObject().get("code").equals(written.getAsJsonObject().get("code"))) {
                                entry.getAsJsonObject().add("value", written.getAsJsonObject().get("value"));
                            }
                        }
                    }
                } else if (!"readIniInfo".equals(method)) {
                    return BackendServer.Reply.json(400, "unknown method " + method, null);
                }
                return BackendServer.Reply.json(200, "", ini.deepCopy());
            }
        }
        return BackendServer.Reply.json(404, "no such vehicle", null);
    }

    private static String commNo(WebSocketFront.Connection connection) {
        return connection.path.substring(connection.path.lastIndexOf('/') + 1);
    }

    private static JsonObject vehicle(BackendServer server, String vin) {
        synchronized (server) {
            for (JsonElement e : server.collection("vhgVehicles")) {
                // the whole VIN or, as the phone-diagnostic screen asks, its last 8 characters (or more)
                if (vin != null && vin.length() >= 8 && e.getAsJsonObject().get("vin").getAsString().endsWith(vin)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The request's vehicle when it is in diagnose mode, else null. */
    private static JsonObject diagnosed(BackendServer server, BackendServer.Request request) {
        JsonObject vehicle = vehicle(server, request.params.get("vin"));
        synchronized (server) {
            return vehicle != null && vehicle.has("mode") && "diagnose".equals(vehicle.get("mode").getAsString()) ? vehicle : null;
        }
    }
}
