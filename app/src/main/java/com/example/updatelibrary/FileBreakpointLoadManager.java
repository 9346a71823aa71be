/*
 * Checks the update server for a version newer than the caller's, and downloads a file in the
 * background, continuing a partial file with an HTTP Range request. Both calls run on one shared
 * OkHttp client. Every listener callback is handed to the main thread through one shared Handler,
 * so listeners may touch views. checkAppVersion parses the server's JSON into AppInfo and picks
 * one of three listener outcomes. download streams the body into the target file and reports
 * percent progress before completion.
 */
package com.example.updatelibrary;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.welvivik.stubs.backend.BackendRoute;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Asks the update server for a newer version, and downloads a file resuming where an earlier try stopped. */
public class FileBreakpointLoadManager {
    /**
     * One client serves all instances and the static download, so connections are pooled across
     * calls.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String url;
    private final String packageName;
    private final int versionCode;

    public FileBreakpointLoadManager(Activity activity, String url, String packageName, int versionCode) {
        this.url = url;
        this.packageName = packageName;
        this.versionCode = versionCode;
    }

    /** GET url?packageName=&versionCode= ; the answer is an AppInfo. */
    public void checkAppVersion(final OnCheckAppVersionLinstener listener) {
        // The query adds both fields to the rewritten url, e.g. ...?packageName=x&versionCode=12.
        HttpUrl u = HttpUrl.get(BackendRoute.rewrite(url)).newBuilder()
                .addQueryParameter("packageName", packageName)
                .addQueryParameter("versionCode", String.valueOf(versionCode)).build();
        CLIENT.newCall(new Request.Builder().url(u).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(listener::error);
            }

            @Override
            public void onResponse(Call call, Response response) {
                AppInfo info = null;
                boolean readFailed = false;
                // try-with-resources closes the response on every path. A failed read or malformed
                // JSON sets readFailed, so the listener gets error rather than noNewVersions.
                try (Response r = response) {
                    if (r.isSuccessful() && r.body() != null) {
                        info = new Gson().fromJson(r.body().string(), AppInfo.class);
                    }
                } catch (IOException | RuntimeException e) {
                    info = null;
                    readFailed = true;
                }
                final AppInfo appInfo = info;
                // A non-2xx reply or a failed read counts as an error. A 2xx reply with no body
                // leaves appInfo null and so reports no new version.
                final boolean ok = response.isSuccessful() && !readFailed;
                // Only a strictly greater server versionCode prompts an update: with local 12, a
                // server 12 gives noNewVersions and 13 gives prepareUpdate.
                MAIN.post(() -> {
                    if (!ok) {
                        listener.error();
                    } else if (appInfo != null && appInfo.getVersionCode() > versionCode) {
                        listener.prepareUpdate(appInfo);
                    } else {
                        listener.noNewVersions();
                    }
                });
            }
        });
    }

    /** Downloads url into target; a part already in target is kept and the rest asked for with a Range header. */
    public static void download(String url, final File target, final OnDownloadListener listener) {
        // The bytes already in target decide where the Range starts: a 1,000-byte file asks for
        // bytes=1000-, and a missing file asks for bytes=0-.
        final long have = target.exists() ? target.length() : 0;
        Request request = new Request.Builder().url(BackendRoute.rewrite(url)).header("Range", "bytes=" + have + "-").build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> listener.onFailure(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    // 206 means the server honoured the Range, so the file is appended. Any other
                    // 2xx sends the whole body, and the file is rewritten from the start.
                    boolean resumed = r.code() == 206;
                    // 416 (range not satisfiable) is not treated as an error. It is taken to mean
                    // the file is already whole, so the body is skipped and onComplete fires.
                    if (!r.isSuccessful() && r.code() != 416) {
                        throw new IOException("HTTP " + r.code());
                    }
                    if (r.code() != 416) {
                        long done = resumed ? have : 0;
                        // total counts the bytes kept plus the bytes sent: 1,000 kept and 3,000
                        // sent gives 4,000, so progress starts at 25% rather than 0.
                        long total = done + r.body().contentLength();
                        byte[] buf = new byte[8192];
                        // The second FileOutputStream argument makes the stream append only when
                        // the reply was resumed.
                        try (InputStream in = r.body().byteStream(); FileOutputStream out = new FileOutputStream(target, resumed)) {
                            for (int n; (n = in.read(buf)) != -1; ) {
                                out.write(buf, 0, n);
                                done += n;
                                // Percent is computed in long before the cast, so done*100 does
                                // not overflow for large files. Each chunk read posts one progress
                                // callback.
                                final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                                MAIN.post(() -> listener.onProgress(percent));
                            }
                        }
                    }
                    MAIN.post(() -> listener.onComplete(target));
                } catch (IOException e) {
                    MAIN.post(() -> listener.onFailure(e));
                }
            }
        });
    }

    public interface OnCheckAppVersionLinstener {
        void prepareUpdate(AppInfo appInfo);

        void noNewVersions();

        void error();
    }

    public interface OnDownloadListener {
        void onProgress(int percent);

        void onComplete(File file);

        void onFailure(IOException e);
    }
}
