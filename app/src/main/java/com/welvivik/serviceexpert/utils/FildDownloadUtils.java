/*
 * Downloads a URL into a file with OkHttp on its background threads. load first passes the URL
 * through BackendRoute.rewrite. The body is streamed into a ".part" file, which is renamed onto
 * the target only when complete. Progress and completion are posted to the main thread. Failures
 * delete the partial file and show a toast without calling the callback.
 */
package com.welvivik.serviceexpert.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.welvivik.stubs.backend.BackendRoute;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Downloads attachments (to the app's Download folder) and voice files (to the voice cache). */
public class FildDownloadUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void download(Context context, String url, String fileName) {
        // getExternalFilesDir returns null when external storage is unavailable; the fallback is a
        // Download folder under internal files.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        // The directory may not exist yet; mkdirs is harmless when it already does.
        dir.mkdirs();
        ToastUtils.showShort("开始下载");
        load(url, new File(dir, fileName), new DownLoadCallback() {
            @Override
            protected void onLoading(Long fileSize, Long totalSize) {
            }

            @Override
            protected void onFinish(String filePath) {
                ToastUtils.showShort("下载完成,文件保存在:" + filePath);
            }
        });
    }

    public static void downloadVoice(Context context, String url, String name, final DownLoadVoice listener) {
        // The voice file lands in FileUtils' voice folder under the given name. On failure the
        // listener is never called.
        load(url, FileUtils.createFile(context, name), new DownLoadCallback() {
            @Override
            protected void onLoading(Long fileSize, Long totalSize) {
            }

            @Override
            protected void onFinish(String filePath) {
                listener.onSuccess(filePath);
            }
        });
    }

    private static void load(String url, final File target, final DownLoadCallback callback) {
        CLIENT.newCall(new Request.Builder().url(BackendRoute.rewrite(url)).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A connection failure removes the target file itself; nothing is reported to the
                // callback.
                target.delete();
                ToastUtils.showToastSafe("下载失败");
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Writing to a side file means the target only ever appears once complete; a
                // download that fails midway leaves no half-written target.
                File part = new File(target.getPath() + ".part");
                // try-with-resources closes the response and its body on every path, including the
                // thrown HTTP error.
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code());
                    }
                    // OkHttp gives -1 when the server sends no length, so onLoading may receive a
                    // total of -1.
                    final long total = r.body().contentLength();
                    long done = 0;
                    byte[] buf = new byte[8192];
                    try (InputStream in = r.body().byteStream(); FileOutputStream out = new FileOutputStream(part)) {
                        // Each read returns at most 8192 bytes. A 20000-byte body could report
                        // progress at 8192, 16384 and then 20000.
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                            done += n;
                            // A final copy is needed for the lambda, since done keeps changing.
                            final long now = done;
                            // Callbacks are posted to the main looper, so implementations may
                            // touch views.
                            MAIN.post(() -> callback.onLoading(now, total));
                        }
                    }
                    // A failed rename counts as a failed download: the catch deletes the part file
                    // and onFinish is not posted.
                    if (!part.renameTo(target)) {
                        throw new IOException("rename " + part);
                    }
                    // Posted after all progress posts, so the same queue delivers it last.
                    MAIN.post(() -> callback.onFinish(target.getAbsolutePath()));
                } catch (IOException e) {
                    part.delete();
                    ToastUtils.showToastSafe("下载失败");
                }
            }
        });
    }

    /**
     * Receives the absolute path of a finished voice download on the main thread.
     */
    public interface DownLoadVoice {
        void onSuccess(String path);
    }
}
