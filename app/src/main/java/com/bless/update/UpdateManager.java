/*
 * Checks for an update and downloads it on a new background thread for each check call, reporting
 * through an AbstractUpdateListener. JSON from the check URL is parsed into the caller's entity
 * type; the options decide whether an update is needed, and if so the file is streamed into a
 * .part file, renamed into place and reported. Every callback after onStart is posted to the main
 * looper through one shared handler.
 */
package com.bless.update;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.welvivik.stubs.backend.BackendRoute;
import com.zendador.sdk.update.UpdateInfoEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Asks the update server for a release and downloads the one it offers when the options want it. */
public final class UpdateManager {
    private static final UpdateManager INSTANCE = new UpdateManager();

    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    public void check(UpdateOptions options, Class<? extends UpdateInfoEntity> type, AbstractUpdateListener listener) {
        listener.onStart();
        new Thread(() -> {
            try {
                UpdateInfoEntity info;
                try (Response response = execute(options.getCheckUrl())) {
                    // The response is closed when this try block ends, after Gson has read the
                    // whole body.
                    info = gson.fromJson(response.body().charStream(), type);
                }
                // A body that Gson parses to null, such as an empty one, counts as no update
                // rather than an error.
                if (info == null || !options.isNeedUpdate(info)) {
                    mainHandler.post(listener::onShowNoUpdateUI);
                    return;
                }
                File file = download(info, options, listener);
                mainHandler.post(() -> listener.onDownloadComplete(info, options, file));
            } catch (IOException | RuntimeException e) {
                mainHandler.post(() -> listener.onError(e));
            }
        }, "update-check").start();
    }

    public File getDownloadFile(UpdateInfoEntity info, UpdateOptions options) {
        String url = info.getDownloadUrl();
        // Example: version 2.1 and a URL ending in /app-release.apk give the file
        // 2.1_app-release.apk in the download directory.
        String name = url.substring(url.lastIndexOf('/') + 1);
        return new File(options.getDownloadDirectory(), info.getVersion() + "_" + name);
    }

    private File download(UpdateInfoEntity info, UpdateOptions options, AbstractUpdateListener listener) throws IOException {
        File file = getDownloadFile(info, options);
        // Bytes go to a sibling .part file that is renamed only after the stream ends, so the
        // final name appears only for a complete download.
        File part = new File(file.getPath() + ".part");
        file.getParentFile().mkdirs();
        try (Response response = execute(info.getDownloadUrl())) {
            ResponseBody body = response.body();
            long total = body.contentLength();
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastProgress = -1;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Integer percent: with 3 MB of 6 MB written it is 50, and a post happens only
                    // when the value changes. An unknown length (-1) keeps it at 0.
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        mainHandler.post(() -> listener.onShowUpdateProgressUI(info, options, progress));
                    }
                }
            }
        }
        if (!part.renameTo(file)) {
            throw new IOException("Cannot move download to " + file);
        }
        return file;
    }

    private Response execute(String url) throws IOException {
        // BackendRoute.rewrite maps the URL before the call; an unsuccessful status closes the
        // response before throwing, so callers only get successful responses, which they must
        // close.
        Response response = client.newCall(new Request.Builder().url(BackendRoute.rewrite(url)).build()).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("HTTP " + response.code() + " for " + url);
        }
        return response;
    }
}
