package com.welvivik.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * Backend stand-in endpoints of the expert station (the app shell): login, technical-support requests
 * (collection techRequests: lists by state, accept, return, plan, share/escalate, detail and history), experts and
 * their filters, messages, user info, push bind, file upload (uploads and the seed files of data/files served under
 * /files/NAME), the app update check and the release download (a zip of the release's entries). Answers are the shell's
 * {"resultCode":200,"message":..,"data":..}; the user is the one of the "token" field.
 */
final class ShellEndpoints {
    private static final String API = "/api/qingqi/expertstation/";
    static final int NEW = 100;
    static final int HANDLING = 110;
    static final int FED_BACK = 120;
    static final int DONE = 130;
    static final int RETURNED = 90;

    private ShellEndpoints() {
    }

    interface UserHandler {
        BackendServer.Reply handle(BackendServer.Request request, JsonObject user) throws Exception;
    }

    static void register(BackendServer s, Path seedFiles) {
        s.route("POST", API + "authority/login", r -> {
            String name = r.params.get("userName");
            for (JsonElement e : s.collection("users")) {
                JsonObject u = e.getAsJsonObject();
                if (u.has("accountId") && u.get("username").getAsString().equals(name)) {
                    if (!u.get("password").getAsString().equals(r.params.get("password"))) {
                        return answer(507, "密码错误，请重新输入", null);
                    }
                    u.addProperty("deviceId", r.params.get("deviceId"));
                    return answer(200, "登录成功", userInfo(u));
                }
            }
            return answer(507, "用户不存在", null);
        });
        user(s, "POST", "authority/logout", (r, u) -> answer(200, "ok", null));
        user(s, "POST", "authority/detail", (r, u) -> answer(200, "ok", userInfo(u)));
        user(s, "POST", "authority/ixinTuiBind", (r, u) -> {
            u.addProperty("pushToken", r.params.get("pushToken"));
            u.addProperty("appVersion", r.params.get("version"));
            PushEndpoints.bound(u, r.params.get("pushToken"));
            return answer(200, "ok", null);
        });

        user(s, "GET", "expert/techSupportApply/unsupported/count",
                (r, u) -> answer(200, "ok", new JsonPrimitive(requests(s, u, "NEW", "").size())));
        user(s, "GET", "expert/techSupportApply/list", (r, u) -> {
            List<JsonObject> list = requests(s, u, r.params.get("type"), r.params.get("chassisNum"));
            return answer(200, "ok", page(list, "dataList", r));
        });
        user(s, "POST", "expertAcceptanceSupportApply", (r, u) -> withRequest(s, r.params.get("applyCode"), req -> {
            String me = id(u);
            if (req.get("applyStatus").getAsInt() == NEW && req.get("acceptUserId").getAsInt() == 0) {
                req.addProperty("acceptUserId", u.get("accountId").getAsInt());
                status(req, HANDLING);
            } else if (has(req, "invited", me) && !has(req, "accepted", me)) {
                req.getAsJsonArray("accepted").add(me);
            } else {
                return answer(500, "该申请已被受理", null);
            }
            record(req, "专家受理", u, "受理", "已受理");
            return answer(200, "受理成功", null);
        }));
        user(s, "POST", "expertReturnSupportApply", (r, u) -> withRequest(s, r.params.get("applyCode"), req -> {
            if (req.get("applyStatus").getAsInt() != NEW) {
                return answer(500, "该申请不可退回", null);
            }
            status(req, RETURNED);
            req.addProperty("returnReasons", r.params.get("reasons"));
            record(req, "专家退回", u, "退回原因", r.params.get("reasons"));
            return answer(200, "退回成功", null);
        }));
        user(s, "POST", "querySupportApplyDetailForExpert", (r, u) -> withRequest(s, r.params.get("applyCode"), req -> {
            JsonObject d = req.deepCopy();
            d.addProperty("operateAuthority", authority(req, u));
            d.addProperty("acceptanceApplyFlag", accepted(req, u));
            return answer(200, "ok", d);
        }));
        user(s, "POST", "getApplyOperateRecordForExpert",
                (r, u) -> withRequest(s, r.params.get("applyCode"), req -> answer(200, "ok", req.getAsJsonArray("records"))));
        s.route("POST", "/api/brand/expertstation/expert/applyRecord/submit", r -> submit(s, r));
        s.route("POST", API + "expert/applyRecord/submit", r -> submit(s, r));
        s.route("POST", API + "expert/techSupportApply/share", r -> invite(s, r, "共享", "分享"));
        s.route("POST", API + "expert/techSupportApply/upgrade", r -> invite(s, r, "升级", "升级"));
        s.route("POST", API + "station/techSupportApply/submit", r -> newRequest(s, r.json.getAsJsonObject()));

        user(s, "POST", "queryExpertTypeList", (r, u) -> answer(200, "ok", s.collection("expertTypes")));
        user(s, "POST", "queryProvinceList", (r, u) -> answer(200, "ok", s.collection("provinces")));
        user(s, "POST", "queryBusinessExpertiseList", (r, u) -> answer(200, "ok", s.collection("expertises")));
        user(s, "POST", "queryExpertAndManagerListForExpert", (r, u) -> {
            List<String> types = codes(r.params.get("expertType"));
            List<String> provinces = codes(r.params.get("province"));
            List<String> expertise = new ArrayList<>();
            for (JsonElement e : s.collection("expertises")) {
                if (codes(r.params.get("expertise")).contains(e.getAsJsonObject().get("code").getAsString())) {
                    expertise.add(e.getAsJsonObject().get("name").getAsString());
                }
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : s.collection("experts")) {
                JsonObject x = e.getAsJsonObject();
                boolean match = !x.get("account").getAsString().equals(u.get("username").getAsString())
                        && (types.isEmpty() || types.contains(x.get("expertType").getAsString()))
                        && (provinces.isEmpty() || provinces.contains(x.get("province").getAsString()));
                if (match && !expertise.isEmpty()) {
                    match = false;
                    for (String name : x.get("expertise").getAsString().split(",")) {
                        match |= expertise.contains(name);
                    }
                }
                if (match) {
                    list.add(x);
                }
            }
            return answer(200, "ok", page(list, "list", r));
        });

        user(s, "POST", "getExpertMessage", (r, u) -> answer(200, "ok", page(messages(s, u, m -> true), "list", r)));
        user(s, "POST", "getExpertUnreadMessageCnt",
                (r, u) -> answer(200, "ok", new JsonPrimitive(messages(s, u, m -> m.get("readFlag").getAsInt() != 1).size())));
        user(s, "POST", "updateMsgReadFlagDync", (r, u) -> {
            for (JsonObject m : messages(s, u, m -> m.get("msgId").getAsString().equals(r.params.get("msgId")))) {
                m.addProperty("readFlag", 1);
                return answer(200, "ok", null);
            }
            return answer(500, "消息不存在", null);
        });

        s.route("POST", "/app/fsm/fsevice/uploadFile", r -> {
            Path file = r.files.get("file");
            if (file == null) {
                return answer(500, "no file", null);
            }
            JsonObject o = new JsonObject();
            o.addProperty("fullPath", "http://upload-gateway.example/files/" + file.getFileName());
            o.addProperty("fileName", file.getFileName().toString());
            return answer(200, "ok", o);
        });
        s.route("GET", "/files/*", r -> {
            for (Path dir : new Path[]{s.filesDir, seedFiles}) {
                Path file = dir.resolve(r.path.substring("/files/".length())).normalize();
                if (file.startsWith(dir) && Files.isRegularFile(file)) {
                    return new BackendServer.Reply(200, "", Files.readAllBytes(file));
                }
            }
            return new BackendServer.Reply(404, "");
        });
        s.route("GET", "/v1/download/*", r -> {
            for (JsonElement e : s.collection("appVersions")) {
                if (e.getAsJsonObject().get("downloadUrl").getAsString().endsWith(r.path)) {
                    return new BackendServer.Reply(200, null, UpgradeEndpoints.zip(e.getAsJsonObject().getAsJsonObject("entries")));
                }
            }
            return new BackendServer.Reply(404, "");
        });
        s.route("GET", "/v1/app_version_update", r -> {
            JsonObject latest = null;
            for (JsonElement e : s.collection("appVersions")) {
                JsonObject v = e.getAsJsonObject();
                if (v.get("packageName").getAsString().equals(r.params.get("packageName"))
                        && (latest == null || v.get("versionCode").getAsInt() > latest.get("versionCode").getAsInt())) {
                    latest = v;
                }
            }
            return new BackendServer.Reply(200, latest == null ? "{}" : latest.toString());
        });
    }

    private static void user(BackendServer s, String method, String path, UserHandler handler) {
        s.route(method, API + path, r -> {
            JsonObject u = s.userByToken(r.params.get("token"));
            return u == null ? answer(401, "登录已失效，请重新登录", null) : handler.handle(r, u);
        });
    }

    private static BackendServer.Reply answer(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", code);
        o.addProperty("message", message);
        o.add("data", data);
        return new BackendServer.Reply(200, o.toString());
    }

    private static JsonObject userInfo(JsonObject u) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"token", "accountId", "accountName", "accountNickname", "accountLinktel", "accountRole"}) {
            o.add(key, u.get(key));
        }
        return o;
    }

    private static String id(JsonObject u) {
        return u.get("accountName").getAsString();
    }

    private static boolean has(JsonObject req, String field, String account) {
        return req.getAsJsonArray(field).contains(new JsonPrimitive(account));
    }

    private static boolean accepted(JsonObject req, JsonObject u) {
        return req.get("acceptUserId").getAsInt() == u.get("accountId").getAsInt() || has(req, "accepted", id(u));
    }

    private static boolean authority(JsonObject req, JsonObject u) {
        return accepted(req, u) || has(req, "invited", id(u))
                || req.get("applyStatus").getAsInt() == NEW && req.get("acceptUserId").getAsInt() == 0;
    }

    /** The requests of a list tab for this expert, newest first, optionally of one chassis number. */
    private static List<JsonObject> requests(BackendServer s, JsonObject u, String type, String chassisNum) {
        List<JsonObject> list = new ArrayList<>();
        synchronized (s) {
            for (JsonElement e : s.collection("techRequests")) {
                JsonObject req = e.getAsJsonObject();
                int status = req.get("applyStatus").getAsInt();
                boolean mine = accepted(req, u);
                boolean open = status == NEW && req.get("acceptUserId").getAsInt() == 0
                        || (status == NEW || status == HANDLING) && has(req, "invited", id(u)) && !mine;
                boolean match = "NEW".equals(type) ? open
                        : "MINE".equals(type) ? mine && (status == NEW || status == HANDLING)
                        : "DOING".equals(type) ? status == FED_BACK && (mine || has(req, "invited", id(u)))
                        : "DONE".equals(type) && status == DONE && (mine || has(req, "invited", id(u)));
                if (match && (chassisNum == null || chassisNum.isEmpty() || req.get("chassisNum").getAsString().contains(chassisNum))) {
                    list.add(req);
                }
            }
        }
        list.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        return list;
    }

    private static List<JsonObject> messages(BackendServer s, JsonObject u, Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        synchronized (s) {
            for (JsonElement e : s.collection("messages")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("accountId").getAsInt() == u.get("accountId").getAsInt() && filter.test(m)) {
                    list.add(m);
                }
            }
        }
        return list;
    }

    /** page_number (from 1) of page_size items: {listName: [...], "page_total": pages}. */
    private static JsonObject page(List<JsonObject> all, String listName, BackendServer.Request r) {
        int number = Integer.parseInt(r.params.getOrDefault("page_number", "1"));
        int size = Integer.parseInt(r.params.getOrDefault("page_size", "10"));
        JsonArray list = new JsonArray();
        for (int i = (number - 1) * size; i >= 0 && i < all.size() && list.size() < size; i++) {
            list.add(all.get(i));
        }
        JsonObject o = new JsonObject();
        o.add(listName, list);
        o.addProperty("page_total", (all.size() + size - 1) / size);
        return o;
    }

    private static List<String> codes(String joined) {
        List<String> list = new ArrayList<>();
        for (String c : (joined == null ? "" : joined).split(",")) {
            if (!c.trim().isEmpty()) {
                list.add(c.trim());
            }
        }
        return list;
    }

    interface RequestAction {
        BackendServer.Reply apply(JsonObject req) throws Exception;
    }

    private static BackendServer.Reply withRequest(BackendServer s, String applyCode, RequestAction action) throws Exception {
        synchronized (s) {
            for (JsonElement e : s.collection("techRequests")) {
                if (e.getAsJsonObject().get("applyCode").getAsString().equals(applyCode)) {
                    return action.apply(e.getAsJsonObject());
                }
            }
        }
        return answer(500, "申请单不存在", null);
    }

    private static void status(JsonObject req, int status) {
        req.addProperty("applyStatus", status);
        req.addProperty("applyStatusName", status == NEW ? "待受理" : status == HANDLING ? "处理中"
                : status == FED_BACK ? "已反馈" : status == DONE ? "已完成" : "已退回");
    }

    /** Adds an operation record {title, createTime, textJson: [{key, value[, urlList]}]}. */
    private static JsonObject record(JsonObject req, String title, JsonObject u, String key, String value) {
        JsonObject rec = new JsonObject();
        rec.addProperty("title", title);
        rec.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date()));
        JsonArray text = new JsonArray();
        text.add(entry("操作人", u.get("accountNickname").getAsString(), null));
        text.add(entry(key, value, null));
        rec.add("textJson", text);
        req.getAsJsonArray("records").add(rec);
        return rec;
    }

    private static JsonObject entry(String key, String value, JsonArray urls) {
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("value", value);
        if (urls != null) {
            o.add("urlList", urls);
        }
        return o;
    }

    private static BackendServer.Reply submit(BackendServer s, BackendServer.Request r) throws Exception {
        JsonObject body = r.json.getAsJsonObject();
        JsonObject u = s.userByToken(body.get("token").getAsString());
        if (u == null) {
            return answer(401, "登录已失效，请重新登录", null);
        }
        return withRequest(s, body.get("applyCode").getAsString(), req -> {
            if (!accepted(req, u) || req.get("applyStatus").getAsInt() != HANDLING) {
                return answer(500, "当前状态不可提交方案", null);
            }
            status(req, FED_BACK);
            JsonObject rec = record(req, "专家反馈诊断方案", u, "诊断方案", body.get("scriptFeedback").getAsString());
            JsonArray text = rec.getAsJsonArray("textJson");
            for (String[] f : Arrays.asList(new String[]{"picVideoUrl", "相关资料"}, new String[]{"attachmentUrl", "附件"},
                    new String[]{"voiceUrl", "语音"})) {
                JsonArray urls = body.has(f[0]) ? JsonParser.parseString(body.get(f[0]).getAsString()).getAsJsonArray() : new JsonArray();
                if (urls.size() > 0) {
                    text.add(entry(f[1], "", urls));
                }
            }
            return answer(200, "提交成功", null);
        });
    }

    private static BackendServer.Reply invite(BackendServer s, BackendServer.Request r, String title, String key) throws Exception {
        JsonObject body = r.json.getAsJsonObject();
        JsonObject u = s.userByToken(body.get("token").getAsString());
        if (u == null) {
            return answer(401, "登录已失效，请重新登录", null);
        }
        return withRequest(s, body.get("applyCode").getAsString(), req -> {
            JsonArray experts = body.getAsJsonArray("expertList");
            if (experts == null || experts.size() == 0) {
                return answer(500, "请选择专家", null);
            }
            for (JsonElement e : experts) {
                if (!req.getAsJsonArray("invited").contains(e)) {
                    req.getAsJsonArray("invited").add(e);
                }
                for (JsonElement x : s.collection("users")) {
                    if (x.getAsJsonObject().has("accountName") && x.getAsJsonObject().get("accountName").equals(e)) {
                        PushEndpoints.message(s, x.getAsJsonObject(), 804, "申请已" + title + "给您",
                                u.get("accountNickname").getAsString() + title + "了申请 " + req.get("applyCode").getAsString(), extra(req));
                    }
                }
            }
            record(req, "专家" + title, u, key + "专家", experts.toString());
            return answer(200, "ok", null);
        });
    }

    /** A new request from a service station (a technician's app): stored as NEW, each expert is told of it. */
    private static BackendServer.Reply newRequest(BackendServer s, JsonObject req) {
        synchronized (s) {
            s.add("techRequests", req);
            req.addProperty("applyCode", "SA9" + req.get("id").getAsString());
            status(req, NEW);
            req.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
            req.addProperty("acceptUserId", 0);
            for (String list : new String[]{"materialsList", "attachmentList", "invited", "accepted", "records"}) {
                if (!req.has(list)) {
                    req.add(list, new JsonArray());
                }
            }
            for (JsonElement x : s.collection("users")) {
                if (x.getAsJsonObject().has("accountId")) {
                    PushEndpoints.message(s, x.getAsJsonObject(), 803, "新的技术支持申请",
                            "服务站提交了申请 " + req.get("applyCode").getAsString(), extra(req));
                }
            }
        }
        return answer(200, "提交成功", new JsonPrimitive(req.get("applyCode").getAsString()));
    }

    private static String extra(JsonObject req) {
        JsonObject o = new JsonObject();
        o.addProperty("applyCode", req.get("applyCode").getAsString());
        return o.toString();
    }
}
