/*
 * Builds and sends one HTTP request per instance through a shared OkHttp client and turns the
 * answer into callback calls. Callers chain URL, parameters, a JSON body or a file, choose GET or
 * synchronous mode, set the CommonCallback and call excute. build picks the request form, excute
 * runs it, and answer decides between success and failure. Transport errors, non-2xx codes,
 * unreadable envelopes, a resultCode other than 200, and data that does not fit the callback's
 * type all go to fail.
 */
package com.welvivik.oknet2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvivik.stubs.backend.BackendRoute;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The shell's HTTP helper: POST form (para), JSON (body) or multipart (file); GET with useGetMethod.
 * Answers are parsed from the CommonMessage envelope and called back on the main thread
 * (on the calling thread with useSynchronous).
 */
public class RequestBuilder {
    /**
     * One client is shared by all instances, so they share its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Posts asynchronous answers back to the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();

    private String url;
    /**
     * LinkedHashMap keeps parameters in the order they were added; a repeated key replaces the
     * earlier value but keeps its first position.
     */
    private final Map<String, Object> params = new LinkedHashMap<>();
    private String body;
    private String fileKey;
    private File file;
    private boolean get;
    private boolean synchronous;
    private CommonCallback callback;

    /**
     * Each call returns a new builder, so settings never carry over between requests.
     */
    public static RequestBuilder with(Context context) {
        return new RequestBuilder();
    }

    public RequestBuilder URL(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder para(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public RequestBuilder body(String json) {
        this.body = json;
        return this;
    }

    public RequestBuilder file(String key, File file) {
        this.fileKey = key;
        this.file = file;
        return this;
    }

    public RequestBuilder useGetMethod() {
        this.get = true;
        return this;
    }

    public RequestBuilder useSynchronous() {
        this.synchronous = true;
        return this;
    }

    public RequestBuilder onSuccess(CommonCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * In synchronous mode, the network call and the callback both run on the calling thread before
     * this returns, blocking that thread.
     */
    public OkNetCall excute() {
        Call call = CLIENT.newCall(build());
        if (synchronous) {
            // try-with-resources closes the response after its body has been read into a string.
            try (Response response = call.execute()) {
                answer(response.code(), response.body() == null ? null : response.body().string(), null);
            } catch (IOException e) {
                // -1 stands for a transport failure that has no HTTP status.
                answer(-1, null, e);
            }
        } else {
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    MAIN.post(() -> answer(-1, null, e));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // The body has to be read here, on OkHttp's thread, before this block closes
                    // the response; the posted lambda only uses the text and the status code.
                    try (Response r = response) {
                        String text = r.body() == null ? null : r.body().string();
                        MAIN.post(() -> answer(r.code(), text, null));
                    } catch (IOException e) {
                        MAIN.post(() -> answer(-1, null, e));
                    }
                }
            });
        }
        return new OkNetCall(call);
    }

    private Request build() {
        // The url always passes through BackendRoute.rewrite first; HttpUrl.get throws for a url
        // it cannot parse.
        HttpUrl.Builder u = HttpUrl.get(BackendRoute.rewrite(url)).newBuilder();
        Request.Builder r = new Request.Builder();
        // GET sends the parameters as query parameters and ignores body and file.
        if (get) {
            for (Map.Entry<String, Object> p : params.entrySet()) {
                u.addQueryParameter(p.getKey(), String.valueOf(p.getValue()));
            }
            return r.url(u.build()).get().build();
        }
        RequestBody requestBody;
        // Order of precedence: a JSON body wins over a file, and a file wins over plain form
        // parameters. When a body is set, para values are not sent at all.
        if (body != null) {
            requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), body);
        } else if (file != null) {
            MultipartBody.Builder m = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> p : params.entrySet()) {
                m.addFormDataPart(p.getKey(), String.valueOf(p.getValue()));
            }
            // The file part is added after all the other parameters.
            m.addFormDataPart(fileKey, file.getName(), RequestBody.create(MediaType.get("application/octet-stream"), file));
            requestBody = m.build();
        } else {
            FormBody.Builder f = new FormBody.Builder();
            for (Map.Entry<String, Object> p : params.entrySet()) {
                // Forms send a null value as an empty string, while query and multipart parts send
                // it as the text "null" through String.valueOf.
                f.add(p.getKey(), p.getValue() == null ? "" : String.valueOf(p.getValue()));
            }
            requestBody = f.build();
        }
        return r.url(u.build()).post(requestBody).build();
    }

    @SuppressWarnings("unchecked")
    private void answer(int httpCode, String text, Exception error) {
        // With no callback the answer is dropped, failures included, so they are not logged
        // either.
        if (callback == null) {
            return;
        }
        // For example, a 404 goes straight to fail with code 404 and no parsed message.
        if (error != null || httpCode < 200 || httpCode >= 300) {
            fail(httpCode, error, null, text);
            return;
        }
        CommonMessage message = new CommonMessage();
        JsonElement data;
        try {
            // Throws, and so goes to fail, when the text is null, is not JSON or not an object, or
            // when resultCode is missing or not a number.
            JsonObject o = JsonParser.parseString(text).getAsJsonObject();
            message.resultCode = o.get("resultCode").getAsInt();
            message.message = o.has("message") && !o.get("message").isJsonNull() ? o.get("message").getAsString() : null;
            data = o.get("data");
            if (data != null && !data.isJsonNull()) {
                // A string or number in data is kept as plain text, and objects and arrays as JSON
                // text. For example, {"a":1} stays {"a":1}, while "abc" becomes abc.
                message.data = data.isJsonPrimitive() ? data.getAsString() : data.toString();
            }
        } catch (RuntimeException e) {
            fail(httpCode, e, null, text);
            return;
        }
        // For example, {"resultCode":500,"message":"x"} reaches onFailure with code 500 and the
        // parsed message.
        if (message.resultCode != CommonMessage.SUCCESS) {
            fail(message.resultCode, null, message, text);
            return;
        }
        Object result = null;
        // result stays null when the callback has no TypeToken or when data is absent or JSON
        // null, and onSuccess is still called in that case.
        if (callback.getResponseType() != null && data != null && !data.isJsonNull()) {
            try {
                // Gson maps the data element to the TypeToken's type; a mismatch throws and goes
                // to fail with the HTTP code and the parsed message.
                result = GSON.fromJson(data, callback.getResponseType().getType());
            } catch (RuntimeException e) {
                fail(httpCode, e, message, text);
                return;
            }
        }
        callback.onSuccess(result, message, text);
    }

    private void fail(int code, Exception e, CommonMessage message, String text) {
        // The callback returns true to say it handled the failure. false logs a warning with the
        // url, the code, and the message or else the raw text.
        if (!callback.onFailure(code, e, message, text)) {
            Log.w("oknet2", url + " failed: " + code + " " + (message != null ? message : text), e);
        }
    }
}
