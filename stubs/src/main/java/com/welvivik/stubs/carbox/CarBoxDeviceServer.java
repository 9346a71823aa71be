// Stand-in for the car box (VCI) device that the SDK com.zendador.cloud.platform.sdk.carbox talks to.
package com.welvivik.stubs.carbox;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers on 127.0.0.1 from a vehicle data file, one JSON request line ({"cmd":..,"args":{..}}) by
 * one JSON reply line ({"enOK":..,"error":..,"message":.., payload}). A connection whose first bytes
 * are not JSON carries the Wi-Fi AP command "SSID:..;PASS:..;TIMEOUT:..;LINK:Y", answered "OK" or
 * "ERROR". State (cleared DTCs, written INI/coding values, monitoring, dialogs, rewrite) lives in
 * memory for the life of the server.
 */
public class CarBoxDeviceServer {

    static final int OK = 0, FAILURE = 1, NOT_CONNECTED_ECU = 3, ARBITRATION = 4, INVALID_ARGUMENT = 5;
    static final int REWRITING = 1, REWRITE_SUCCESS = 2, SHOW_COMMON_DIALOG = 8;

    private final JSONObject data;
    private final ServerSocket serverSocket;
    private JSONObject ecu;
    private List<Integer> monitoredSids;
    private long monitorStart;
    private final Deque<JSONObject> notifications = new ArrayDeque<>();
    private int openDialog;
    private int eolPosition = -1;
    /** The link whose DPF regeneration runs: it is answered once the regeneration's steps have been read. */
    private volatile Thread regenerationLink;
    private String language;
    private String apSsid;
    private final Set<Socket> links = ConcurrentHashMap.newKeySet();
    private List<String> canIds;
    private long canStart;
    private final List<JSONObject> canSent = new ArrayList<>();
    private final List<JSONObject> canRepeated = new ArrayList<>();

    public CarBoxDeviceServer(JSONObject data, int port) throws IOException {
        this.data = data;
        this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    /** Starts a server on the data file; port 0 picks a free port. */
    public static CarBoxDeviceServer start(String dataFile, int port) throws IOException, JSONException {
        String text = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
        CarBoxDeviceServer server = new CarBoxDeviceServer(new JSONObject(text), port);
        Thread acceptor = new Thread(server::acceptLoop, "carbox-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return server;
    }

    public String getAddress() {
        return "127.0.0.1:" + serverSocket.getLocalPort();
    }

    public synchronized String getApSsid() {
        return apSsid;
    }

    /** Stops listening and drops the open links, as a box that is switched off. */
    public void stop() throws IOException {
        serverSocket.close();
        for (Socket link : links) {
            link.close();
        }
    }

    /** Usage: CarBoxDeviceServer DATA_FILE [PORT] (default port 16800). */
    public static void main(String[] args) throws Exception {
        CarBoxDeviceServer server = start(args.length > 0 ? args[0] : "stubs/data/vehicle.json",
                args.length > 1 ? Integer.parseInt(args[1]) : 16800);
        System.err.println("car box stand-in on " + server.getAddress());
        Thread.currentThread().join();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                links.add(socket);
                Thread worker = new Thread(() -> serve(socket), "carbox-link");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            PushbackInputStream in = new PushbackInputStream(s.getInputStream(), 1);
            OutputStream out = s.getOutputStream();
            int first = in.read();
            if (first < 0) {
                return;
            }
            in.unread(first);
            if (first != '{') {
                out.write(setAccessPoint(readChunk(in)).getBytes(StandardCharsets.UTF_8));
                out.flush();
                return;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            Writer writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                String reply = answer(line);
                if (regenerationLink == Thread.currentThread()) {
                    awaitRegeneration();
                }
                writer.write(reply + "\n");
                writer.flush();
            }
        } catch (IOException ignored) {
        } finally {
            links.remove(socket);
        }
    }

    /** A regeneration ends when its steps have been read (getNotification, on another link), or after 10 s. */
    private void awaitRegeneration() {
        regenerationLink = null;
        for (int i = 0; i < 100 && hasNotifications(); i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private synchronized boolean hasNotifications() {
        return !notifications.isEmpty();
    }

    private static String readChunk(InputStream in) throws IOException {
        byte[] buf = new byte[4096];
        int total = in.read(buf);
        return total <= 0 ? "" : new String(buf, 0, total, StandardCharsets.UTF_8).trim();
    }

    synchronized String setAccessPoint(String command) {
        String ssid = null;
        String link = null;
        for (String part : command.split(";")) {
            int colon = part.indexOf(':');
            if (colon > 0) {
                String key = part.substring(0, colon).trim();
                if (key.equals("SSID")) {
                    ssid = part.substring(colon + 1).trim();
                } else if (key.equals("LINK")) {
                    link = part.substring(colon + 1).trim();
                }
            }
        }
        if (ssid == null || ssid.isEmpty() || link == null) {
            return "ERROR";
        }
        apSsid = "Y".equals(link) ? ssid : null;
        return "OK";
    }

    synchronized String answer(String line) {
        try {
            JSONObject request = new JSONObject(line);
            JSONObject args = request.optJSONObject("args");
            return handle(request.optString("cmd"), args == null ? new JSONObject() : args).toString();
        } catch (JSONException e) {
            return "{\"enOK\":false,\"error\":" + INVALID_ARGUMENT + ",\"message\":\"bad request\"}";
        }
    }

    private JSONObject handle(String cmd, JSONObject args) throws JSONException {
        switch (cmd) {
            case "searchEcu": return ok().put("infos", searchEcus(args.optString("key")));
            case "searchVehicleModel": return ok().put("infos", searchVehicles(args.optString("key")));
            case "connectEcu": return connectEcu(args.optString("id"));
            case "disconnectEcu":
            case "disconnect":
                ecu = null;
                monitoredSids = null;
                return ok();
            case "getArbitrationState":
                return data.optBoolean("arbitration") ? fail(ARBITRATION, "The vehicle is in arbitration") : ok();
            case "reload":
                language = args.optString("language");
                return ok().put("message", "Protocol database reloaded (" + language + ")");
            case "getVersion":
                return ok().put("versionName", data.getJSONObject("versions").optString(args.optString("kind")));
            case "getNotification": return nextNotification();
            case "updateFirmware": return updateFirmware(args);
            case "notificationCallback":
                if (openDialog == 0 || openDialog != args.optInt("type")) {
                    return fail(INVALID_ARGUMENT, "No such dialog is open");
                }
                openDialog = 0;
                return ok();
            case "openCanMonitor": return openCan(args.optJSONArray("canIds"));
            case "readCanMonitor": return readCan();
            case "sendCanMessage": return sendCan(args.optJSONArray("messages"), args.optBoolean("repeat"));
            case "closeCanMonitor":
                canIds = null;
                canSent.clear();
                canRepeated.clear();
                return ok();
            default:
                break;
        }
        if (ecu == null) {
            return fail(NOT_CONNECTED_ECU, "No ECU is connected");
        }
        switch (cmd) {
            case "readBasicInfo": return ok().put("infos", ecu.optJSONArray("basic"));
            case "readDtc": return readDtc(args.optString("type"));
            case "clearDtc": return clearDtc(args.optString("type"));
            case "readFrameInfo": return readFrameInfo(args.optString("id"));
            case "readParameterInfo": return readParameterInfo();
            case "startParameterMonitor": return startMonitor(args.optJSONArray("sids"));
            case "readParameterMonitor": return readMonitor();
            case "stopParameterMonitor":
                monitoredSids = null;
                return ok();
            case "readIniInfo": return ok().put("infos", ecu.getJSONArray("ini"));
            case "writeIniInfo": return writeValues(ecu.getJSONArray("ini"), args.optJSONArray("infos"));
            case "readCodeInfo": return ok().put("infos", ecu.getJSONArray("codes"));
            case "writeCodeInfo": return writeValues(ecu.getJSONArray("codes"), args.optJSONArray("infos"));
            case "readDynamicTestInfo": return readDynamicTest();
            case "setTest": return setTest(args);
            case "checkEolFile": return checkEolFile(args);
            case "writeEolFile": return writeEolFile(args.optJSONArray("files"));
            case "writeEolReturn":
                eolPosition = -1;
                return ok();
            default:
                return fail(INVALID_ARGUMENT, "Unknown command " + cmd);
        }
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("enOK", true).put("error", OK).put("message", "");
    }

    private static JSONObject fail(int error, String message) throws JSONException {
        return new JSONObject().put("enOK", false).put("error", error).put("message", message);
    }

    private static boolean matches(JSONObject item, String key) {
        JSONArray keys = item.optJSONArray("keys");
        if (key == null || key.isEmpty()) {
            return true;
        }
        for (int i = 0; keys != null && i < keys.length(); i++) {
            if (key.equalsIgnoreCase(keys.optString(i))) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject ecuInfo(JSONObject ecu) throws JSONException {
        return new JSONObject().put("id", ecu.getString("id")).put("ecuName", ecu.optString("ecuName"))
                .put("ecuModel", ecu.optString("ecuModel")).put("protocol", ecu.optString("protocol"));
    }

    private JSONArray searchEcus(String key) throws JSONException {
        JSONArray found = new JSONArray();
        JSONArray vehicles = data.getJSONArray("vehicles");
        for (int v = 0; v < vehicles.length(); v++) {
            JSONArray ecus = vehicles.getJSONObject(v).getJSONArray("ecus");
            for (int e = 0; e < ecus.length(); e++) {
                if (matches(ecus.getJSONObject(e), key)) {
                    found.put(ecuInfo(ecus.getJSONObject(e)));
                }
            }
        }
        return found;
    }

    private JSONArray searchVehicles(String key) throws JSONException {
        JSONArray found = new JSONArray();
        JSONArray vehicles = data.getJSONArray("vehicles");
        for (int v = 0; v < vehicles.length(); v++) {
            JSONObject vehicle = vehicles.getJSONObject(v);
            if (!matches(vehicle, key)) {
                continue;
            }
            JSONArray protocols = new JSONArray();
            JSONArray ecus = vehicle.getJSONArray("ecus");
            for (int e = 0; e < ecus.length(); e++) {
                protocols.put(ecuInfo(ecus.getJSONObject(e)));
            }
            found.put(new JSONObject().put("vehicleSeries", vehicle.optString("vehicleSeries"))
                    .put("vehicleModel", vehicle.optString("vehicleModel")).put("ecuModel", vehicle.optString("ecuModel"))
                    .put("assemblyStyle", vehicle.optInt("assemblyStyle")).put("protocols", protocols));
        }
        return found;
    }

    private JSONObject connectEcu(String id) throws JSONException {
        JSONArray vehicles = data.getJSONArray("vehicles");
        for (int v = 0; v < vehicles.length(); v++) {
            JSONArray ecus = vehicles.getJSONObject(v).getJSONArray("ecus");
            for (int e = 0; e < ecus.length(); e++) {
                if (ecus.getJSONObject(e).getString("id").equals(id)) {
                    ecu = ecus.getJSONObject(e);
                    monitoredSids = null;
                    eolPosition = -1;
                    return ok();
                }
            }
        }
        return fail(INVALID_ARGUMENT, "Unknown ECU " + id);
    }

    private static boolean ofType(JSONObject dtc, String type) {
        JSONArray types = dtc.optJSONArray("types");
        for (int i = 0; types != null && i < types.length(); i++) {
            if (types.optString(i).equals(type)) {
                return true;
            }
        }
        return false;
    }

    private JSONObject readDtc(String type) throws JSONException {
        JSONArray dtcs = ecu.getJSONArray("dtcs");
        JSONArray found = new JSONArray();
        for (int i = 0; i < dtcs.length(); i++) {
            JSONObject dtc = dtcs.getJSONObject(i);
            if (ofType(dtc, type)) {
                found.put(new JSONObject().put("id", dtc.getString("id")).put("mainSysName", dtc.optString("mainSysName"))
                        .put("dtcCode", dtc.optString("dtcCode")).put("dtcCaption", dtc.optString("dtcCaption"))
                        .put("descript", dtc.optString("descript")).put("dtcStatus", dtc.optInt("dtcStatus")));
            }
        }
        return ok().put("canClear", ecu.optBoolean("dtcClearable", true)).put("dtcResultJson", found);
    }

    private JSONObject clearDtc(String type) throws JSONException {
        if (!ecu.optBoolean("dtcClearable", true)) {
            return fail(FAILURE, "This ECU does not allow clearing DTCs");
        }
        JSONArray dtcs = ecu.getJSONArray("dtcs");
        JSONArray kept = new JSONArray();
        int cleared = 0;
        for (int i = 0; i < dtcs.length(); i++) {
            if (ofType(dtcs.getJSONObject(i), type)) {
                cleared++;
            } else {
                kept.put(dtcs.getJSONObject(i));
            }
        }
        ecu.put("dtcs", kept);
        return ok().put("content", cleared + " DTC(s) cleared");
    }

    private JSONObject readFrameInfo(String id) throws JSONException {
        JSONArray dtcs = ecu.getJSONArray("dtcs");
        for (int i = 0; i < dtcs.length(); i++) {
            JSONObject dtc = dtcs.getJSONObject(i);
            if (dtc.getString("id").equals(id)) {
                return ok().put("freezeFrameInfos", dtc.optJSONArray("freezeFrame")).put("xsetInfos", dtc.optJSONArray("xset"));
            }
        }
        return fail(INVALID_ARGUMENT, "Unknown DTC " + id);
    }

    private JSONObject readParameterInfo() throws JSONException {
        JSONArray parameters = ecu.getJSONArray("parameters");
        JSONArray infos = new JSONArray();
        for (int i = 0; i < parameters.length(); i++) {
            JSONObject p = parameters.getJSONObject(i);
            infos.put(new JSONObject().put("sid", p.getInt("sid")).put("code", p.optString("code"))
                    .put("name", p.optString("name")).put("group", p.optInt("group")));
        }
        return ok().put("infos", infos);
    }

    private JSONObject parameter(int sid) throws JSONException {
        JSONArray parameters = ecu.getJSONArray("parameters");
        for (int i = 0; i < parameters.length(); i++) {
            if (parameters.getJSONObject(i).getInt("sid") == sid) {
                return parameters.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject startMonitor(JSONArray sids) throws JSONException {
        List<Integer> known = new ArrayList<>();
        for (int i = 0; sids != null && i < sids.length(); i++) {
            if (parameter(sids.getInt(i)) != null) {
                known.add(sids.getInt(i));
            }
        }
        if (known.isEmpty()) {
            return fail(INVALID_ARGUMENT, "No known parameter to monitor");
        }
        monitoredSids = known;
        monitorStart = System.currentTimeMillis();
        return ok();
    }

    /** Each parameter steps through its "values", one step per second of monitoring. */
    private JSONObject readMonitor() throws JSONException {
        if (monitoredSids == null) {
            return fail(FAILURE, "Parameter monitoring is not started");
        }
        long now = System.currentTimeMillis();
        int step = (int) ((now - monitorStart) / 1000);
        JSONArray infos = new JSONArray();
        for (int sid : monitoredSids) {
            JSONArray values = parameter(sid).getJSONArray("values");
            infos.put(new JSONObject().put("sid", sid).put("value", values.getString(step % values.length())));
        }
        return ok().put("time", now).put("infos", infos);
    }

    private static JSONObject writeValues(JSONArray stored, JSONArray written) throws JSONException {
        if (written == null || written.length() == 0) {
            return fail(INVALID_ARGUMENT, "Nothing to write");
        }
        List<JSONObject> targets = new ArrayList<>();
        for (int w = 0; w < written.length(); w++) {
            String code = written.getJSONObject(w).optString("code");
            JSONObject target = null;
            for (int s = 0; s < stored.length(); s++) {
                if (stored.getJSONObject(s).optString("code").equals(code)) {
                    target = stored.getJSONObject(s);
                }
            }
            if (target == null) {
                return fail(INVALID_ARGUMENT, "Unknown code " + code);
            }
            targets.add(target);
        }
        for (int w = 0; w < written.length(); w++) {
            targets.get(w).put("value", written.getJSONObject(w).optString("value"));
        }
        return ok();
    }

    /** The bus's frames ("can" of the data): a filter of CAN ids (none: all), the DBC messages in the reply. */
    private JSONObject openCan(JSONArray ids) throws JSONException {
        canIds = new ArrayList<>();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            canIds.add(ids.getString(i).toUpperCase(Locale.ROOT));
        }
        canStart = System.currentTimeMillis();
        return ok().put("messages", data.getJSONObject("can").optJSONArray("messages"));
    }

    /** Each frame of the bus once, its data stepping through "data" once a second; then the messages sent. */
    private JSONObject readCan() throws JSONException {
        if (canIds == null) {
            return fail(FAILURE, "The CAN monitor is not open");
        }
        long now = System.currentTimeMillis();
        String time = new java.text.SimpleDateFormat("HH:mm:ss.SSS", Locale.ROOT).format(new java.util.Date(now));
        List<JSONObject> seen = new ArrayList<>();
        JSONArray frames = data.getJSONObject("can").getJSONArray("frames");
        for (int i = 0; i < frames.length(); i++) {
            JSONArray values = frames.getJSONObject(i).getJSONArray("data");
            seen.add(new JSONObject().put("canId", frames.getJSONObject(i).getString("canId"))
                    .put("canData", values.getString((int) ((now - canStart) / 1000 % values.length()))));
        }
        seen.addAll(canRepeated);
        seen.addAll(canSent);
        canSent.clear();
        JSONArray infos = new JSONArray();
        for (JSONObject frame : seen) {
            if (canIds.isEmpty() || canIds.contains(frame.getString("canId").toUpperCase(Locale.ROOT))) {
                infos.put(new JSONObject().put("time", time).put("canId", frame.getString("canId"))
                        .put("canData", frame.getString("canData")));
            }
        }
        return ok().put("infos", infos);
    }

    private JSONObject sendCan(JSONArray messages, boolean repeat) throws JSONException {
        if (canIds == null) {
            return fail(FAILURE, "The CAN monitor is not open");
        }
        if (messages == null || messages.length() == 0) {
            return fail(INVALID_ARGUMENT, "No CAN message to send");
        }
        for (int i = 0; i < messages.length(); i++) {
            String id = messages.getJSONObject(i).optString("canId");
            String bytes = messages.getJSONObject(i).optString("canData").trim();
            if (!id.matches("[0-9A-Fa-f]{1,8}") || !bytes.matches("([0-9A-Fa-f]{2}( |$)){0,8}")) {
                return fail(INVALID_ARGUMENT, "Not a CAN message: " + id + " " + bytes);
            }
            JSONObject frame = new JSONObject().put("canId", id.toUpperCase(Locale.ROOT))
                    .put("canData", bytes.toUpperCase(Locale.ROOT));
            (repeat ? canRepeated : canSent).add(frame);
        }
        return ok();
    }

    private JSONObject readDynamicTest() throws JSONException {
        JSONObject dynamic = ecu.optJSONObject("dynamic");
        if (dynamic == null) {
            return fail(FAILURE, "This ECU has no dynamic test");
        }
        return ok().put("info", new JSONObject().put("style", dynamic.optInt("style"))
                .put("selectMonitorParameterSids", dynamic.optString("selectMonitorParameterSids"))
                .put("dynamicParameterInfos", dynamic.optJSONArray("dynamicParameterInfos")));
    }

    /**
     * A test of style 1 (the DPF regeneration): input value "1" checks the test's conditions (a dialog table), "2"
     * runs its steps, reported as notifications; its answer comes when they have been read. A test of another style (a setting such as the tire radius) keeps the values sent, read back.
     */
    private JSONObject setTest(JSONObject test) throws JSONException {
        JSONObject dynamic = ecu.optJSONObject("dynamic");
        JSONArray inputs = test.optJSONArray("dynamicParameterInfos");
        if (dynamic != null && dynamic.optInt("style") != 1 && inputs != null) {
            dynamic.put("dynamicParameterInfos", inputs);
            return ok();
        }
        String value = inputs == null || inputs.length() == 0 ? "" : inputs.getJSONObject(0).optString("value");
        if (dynamic == null || !(value.equals("1") || value.equals("2"))) {
            return fail(INVALID_ARGUMENT, "Unknown test input " + value);
        }
        if (value.equals("1")) {
            notifications.add(ok().put("statusCode", SHOW_COMMON_DIALOG).put("dialogConfig",
                    new JSONObject().put("style", 1).put("table", dynamic.getJSONArray("conditions"))
                            .put("buttons", dynamic.optJSONArray("conditionButtons"))));
            return ok();
        }
        JSONArray steps = dynamic.getJSONArray("steps");
        regenerationLink = Thread.currentThread();
        for (int i = 0; i < steps.length(); i++) {
            notifications.add(ok().put("statusCode", REWRITING).put("message", steps.getString(i))
                    .put("position", i + 1).put("total", steps.length()));
        }
        return ok();
    }

    private JSONObject nextNotification() throws JSONException {
        if (eolPosition >= 0 && eolPosition < ecu.getJSONObject("eol").getInt("steps")) {
            JSONObject eol = ecu.getJSONObject("eol");
            int total = eol.getInt("steps");
            eolPosition++;
            boolean done = eolPosition == total;
            return ok().put("statusCode", done ? eol.getInt("resultStatus") : REWRITING).put("position", eolPosition)
                    .put("total", total).put("message", done ? "Rewrite finished" : "Writing block " + eolPosition + " of " + total);
        }
        JSONObject next = notifications.poll();
        if (next == null) {
            return ok().put("statusCode", 0);
        }
        if (next.getInt("statusCode") >= SHOW_COMMON_DIALOG) {
            openDialog = next.getInt("statusCode");
        }
        return next;
    }

    private String eolRejection(JSONObject file) throws JSONException {
        JSONObject eol = ecu.optJSONObject("eol");
        if (eol == null) {
            return "This ECU cannot be rewritten";
        }
        String name = file.optString("name").toLowerCase(Locale.ROOT);
        JSONArray extensions = eol.getJSONArray("extensions");
        for (int i = 0; i < extensions.length(); i++) {
            if (name.endsWith(extensions.getString(i)) && file.optLong("size") > 0) {
                return null;
            }
        }
        return "The EOL file " + file.optString("name") + " is not accepted";
    }

    private JSONObject checkEolFile(JSONObject file) throws JSONException {
        String rejection = eolRejection(file);
        return rejection == null ? ok() : fail(INVALID_ARGUMENT, rejection);
    }

    private JSONObject writeEolFile(JSONArray files) throws JSONException {
        if (files == null || files.length() == 0) {
            return fail(INVALID_ARGUMENT, "No EOL file to write");
        }
        for (int i = 0; i < files.length(); i++) {
            String rejection = eolRejection(files.getJSONObject(i));
            if (rejection != null) {
                return fail(INVALID_ARGUMENT, rejection);
            }
        }
        eolPosition = 0;
        return ok().put("statusCode", REWRITING);
    }

    /** A box firmware (an OBD* file) installs in four blocks, reported as notifications; the module version becomes the file's. */
    private JSONObject updateFirmware(JSONObject file) throws JSONException {
        String name = file.optString("name");
        if (!name.toUpperCase(Locale.ROOT).startsWith("OBD") || file.optLong("size") <= 0) {
            return fail(INVALID_ARGUMENT, "Not a box firmware file: " + name);
        }
        for (int i = 1; i <= 4; i++) {
            notifications.add(ok().put("statusCode", i == 4 ? REWRITE_SUCCESS : REWRITING).put("position", i).put("total", 4)
                    .put("message", i == 4 ? "Firmware installed" : "Writing firmware block " + i + " of 4"));
        }
        data.getJSONObject("versions").put("module", "VCI-" + name.replaceAll("(?i)^OBD_?V?|\\.[^.]*$", ""));
        return ok().put("statusCode", REWRITING);
    }
}
