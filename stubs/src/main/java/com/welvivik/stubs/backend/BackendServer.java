package com.welvivik.stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the product's backend servers (the hosts in the code reach it through BackendRoute): one
 * HTTP server on 127.0.0.1 that loads its users and collections from a JSON data file, keeps what is
 * posted to it, and answers the endpoints that the *Endpoints classes register.
 * Run: java com.welvivik.stubs.backend.BackendServer DATA_FILE PORT
 */
public class BackendServer {

    /** Answers one request of a route. */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private static final Gson GSON = new Gson();

    private final JsonObject data;
    private final Map<String, Handler> routes = new HashMap<>();
    final Path filesDir;
    private final Map<String, WebSocketFront.Handler> webSockets = new HashMap<>();
    private HttpServer server;
    private WebSocketFront front;
    private int nextId = 1;

    public BackendServer(Path dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        filesDir = Files.createTempDirectory("backend-files");
        SdkCoreEndpoints.register(this);
        VhgEndpoints.register(this);
        ExpertEndpoints.register(this);
        TechnicianEndpoints.register(this);
        RxdSdkEndpoints.register(this);
        ShellEndpoints.register(this, dataFile.toAbsolutePath().normalize().resolveSibling("files"));
        FawjfIdsEndpoints.register(this);
        UpgradeEndpoints.register(this);
        RxScreensEndpoints.register(this);
        DtcEndpoints.register(this);
        KnowledgeEndpoints.register(this);
        VehicleEndpoints.register(this);
        RemoteEndpoints.register(this);
        PushEndpoints.register(this);
        RepositoryEndpoints.register(this, dataFile.toAbsolutePath().normalize().resolveSibling("files"));
    }

    public BackendServer route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
        return this;
    }

    /** Answers the websockets opened under this path prefix (on the same port, through WebSocketFront). */
    public BackendServer webSocket(String pathPrefix, WebSocketFront.Handler handler) {
        webSockets.put(pathPrefix, handler);
        return this;
    }

    public BackendServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        front = new WebSocketFront(port, server.getAddress().getPort(), webSockets);
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + front.port();
    }

    public void stop() {
        front.close();
        server.stop(0);
    }

    // ---- the store ----

    /** The named collection of the data file (created empty when absent). */
    public synchronized JsonArray collection(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** Stores item in the collection under a new id and returns it. */
    public synchronized JsonObject add(String collection, JsonObject item) {
        item.addProperty("id", String.valueOf(nextId++));
        collection(collection).add(item);
        return item;
    }

    /** The items whose fields equal every filter, page (from 1) of size items: {"total": n, "list": [...]}. */
    public synchronized JsonObject page(String collection, Map<String, String> filters, int page, int size) {
        JsonArray matching = new JsonArray();
        for (JsonElement e : collection(collection)) {
            JsonObject item = e.getAsJsonObject();
            boolean match = true;
            for (Map.Entry<String, String> f : filters.entrySet()) {
                JsonElement v = item.get(f.getKey());
                match &= v != null && !v.isJsonNull() && v.getAsString().equals(f.getValue());
            }
            if (match) {
                matching.add(item);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, (page - 1) * size); i < matching.size() && list.size() < size; i++) {
            list.add(matching.get(i));
        }
        JsonObject result = new JsonObject();
        result.addProperty("total", matching.size());
        result.add("list", list);
        return result;
    }

    /** The user with this name and password, or null. */
    public synchronized JsonObject login(String username, String password) {
        for (JsonElement e : collection("users")) {
            JsonObject user = e.getAsJsonObject();
            if (user.get("username").getAsString().equals(username) && user.get("password").getAsString().equals(password)) {
                return user;
            }
        }
        return null;
    }

    /** The user this token was given to, or null. */
    public synchronized JsonObject userByToken(String token) {
        for (JsonElement e : collection("users")) {
            JsonObject user = e.getAsJsonObject();
            if (token != null && user.has("token") && user.get("token").getAsString().equals(token)) {
                return user;
            }
        }
        return null;
    }

    /** Keeps an uploaded file and returns where. */
    public Path saveFile(String name, byte[] content) throws IOException {
        Path file = Files.createTempFile(filesDir, "upload", "-" + Paths.get(name).getFileName());
        Files.write(file, content);
        return file;
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            Handler handler = routes.getOrDefault(request.method + " " + request.path,
                    routes.get(request.method + " " + request.path.replaceFirst("[^/]*$", "*")));
            reply = handler == null ? new Reply(404, GSON.toJson(Reply.json(404, "no such endpoint", null))) : handler.handle(request);
        } catch (Exception e) {
            reply = new Reply(500, GSON.toJson(Reply.json(500, String.valueOf(e), null)));
        }
        byte[] body = reply.bytes != null ? reply.bytes : reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.bytes != null ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** One request: method, path, query and form fields, headers, uploaded files and JSON body. */
    public class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, Path> files = new LinkedHashMap<>();
        public JsonElement json;
        private final HttpExchange exchange;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            parseForm(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            String type = header("Content-Type");
            if (type == null || body.length == 0) {
                return;
            }
            if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            } else if (type.startsWith("application/json")) {
                json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            }
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The user of the request's token header, or null. */
        public JsonObject user() {
            return userByToken(header("token"));
        }

        private void parseForm(String form) throws IOException {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        private void parseMultipart(byte[] body, String boundary) throws IOException {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int headersStart = start + delimiter.length + 2;
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
                int next = indexOf(body, delimiter, headersStart);
                if (headersEnd < 0 || next < 0) {
                    return;
                }
                String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
                String name = attribute(headers, "name");
                String filename = attribute(headers, "filename");
                if (filename != null) {
                    files.put(name, saveFile(filename, content));
                } else if (name != null) {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
                start = next;
            }
        }
    }

    /** An answer: HTTP status and JSON text. */
    public static class Reply {
        public final int status;
        public final String body;
        /** A file's content, sent instead of body when set. */
        public final byte[] bytes;

        public Reply(int status, String body) {
            this(status, body, null);
        }

        public Reply(int status, String body, byte[] bytes) {
            this.status = status;
            this.body = body;
            this.bytes = bytes;
        }

        /** {"code": code, "msg": msg, "data": data} as the client's ResponseResult reads it. */
        public static JsonObject json(int code, String msg, JsonElement data) {
            JsonObject o = new JsonObject();
            o.addProperty("code", code);
            o.addProperty("msg", msg);
            o.add("data", data);
            return o;
        }

        public static Reply ok(JsonElement data) {
            return new Reply(200, GSON.toJson(json(200, "ok", data)));
        }

        /** An HTTP 200 answer whose code tells the failure, as the backend reports refusals. */
        public static Reply fail(int code, String msg) {
            return new Reply(200, GSON.toJson(json(code, msg, null)));
        }
    }

    private static String attribute(String headers, String name) {
        String key = " " + name + "=\"";
        int i = headers.indexOf(key);
        if (i < 0) {
            key = ";" + name + "=\"";
            i = headers.indexOf(key);
        }
        return i < 0 ? null : headers.substring(i + key.length(), headers.indexOf('"', i + key.length()));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(Paths.get(args.length > 0 ? args[0] : "stubs/data/backend.json"))
                .start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println(server.url());
    }
}
