// Stand-in for Tiny's batch file compression (com.zxy.tiny, not served): on a background thread each
// image is decoded and written as a JPEG copy into the app's cache dir; the callback gets the copies'
// paths on the main thread.
package com.zxy.tiny.core;

import android.app.ActivityThread;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileBatchCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BatchCompressEngine {
    private static final int QUALITY = 76;
    private final String[] paths;
    private Tiny.FileCompressOptions options;

    public BatchCompressEngine(String[] paths) {
        this.paths = paths;
    }

    public BatchCompressEngine batchAsFile() {
        return this;
    }

    /**
     * The options are kept but never read in this stub, so each copy is a full-size JPEG at the
     * fixed quality of 76, unlike Tiny, which compresses by the quality and size given in its
     * options.
     */
    public BatchCompressEngine withOptions(Tiny.FileCompressOptions options) {
        this.options = options;
        return this;
    }

    public void batchCompress(final FileBatchCallback callback) {
        final File dir = new File(ActivityThread.currentApplication().getCacheDir(), "tiny");
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String[] out = new String[paths.length];
            Throwable error = null;
            try {
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("cannot create " + dir);
                }
                for (int i = 0; i < paths.length; i++) {
                    Bitmap bitmap = BitmapFactory.decodeFile(paths[i]);
                    if (bitmap == null) {
                        throw new IOException("not an image: " + paths[i]);
                    }
                    File file = new File(dir, "tiny-" + System.nanoTime() + "-" + i + ".jpg");
                    try (OutputStream os = new FileOutputStream(file)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os);
                    }
                    bitmap.recycle();
                    out[i] = file.getAbsolutePath();
                }
            } catch (Throwable t) {
                error = t;
            }
            final Throwable t = error;
            main.post(() -> callback.callback(t == null, t == null ? out : null, t));
        }, "tiny-compress").start();
    }
}
