/*
 * Streams a response body from a caller-supplied download observable into a file under a save
 * directory, emitting a DownloadResponse for each chunk written and one more on completion, all
 * through MutableObservable's scheduler. DownloadRequest collects the source and destination
 * through chained setters, and DownloadResponse is the immutable report. Any failure along the
 * way, including one from the source, turns into a single step-0 report rather than an error.
 */
package com.zendador.cloud.platform.sdk.service.api.manager;

import android.content.Context;

import com.zendador.cloud.platform.sdk.core.executor.MutableObservable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import okhttp3.ResponseBody;

/** Saves a downloaded body to a file, reporting progress (step 1), the end (step 2) or an error (step 0). */
public final class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Each body from the source is written in 8 KB chunks, so a 20,000-byte body yields step-1
     * reports at 8192, 16384 and 20000 bytes, then a step-2 report.
     */
    public MutableObservable<DownloadResponse> post(DownloadRequest request) {
        return MutableObservable.create(request.downloadObservable.flatMap(body -> Observable.<DownloadResponse>create(emitter -> {
            File dir = new File(request.savePath);
            dir.mkdirs();
            // contentLength is negative when the length is unknown, so the final report uses the
            // bytes written as the total; a body of unknown length that wrote 500 bytes ends as
            // (2, 500, 500).
            long total = body.contentLength();
            long written = 0;
            // Try-with-resources closes both streams before the step-2 report, even when a read or
            // write throws, and the thrown exception then reaches onErrorReturn.
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(new File(dir, request.saveName))) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    written += n;
                    emitter.onNext(new DownloadResponse(1, written, total));
                }
            }
            emitter.onNext(new DownloadResponse(2, written, total < 0 ? written : total));
            emitter.onComplete();
        })).onErrorReturn(e -> new DownloadResponse(0, 0, 0))).withScheduler();
    }

    /** What to download and where to save it. */
    public static class DownloadRequest {
        private Observable<ResponseBody> downloadObservable;
        private String savePath;
        private String saveName;


        public static DownloadRequest create(Context context) {
            return new DownloadRequest();
        }

        public DownloadRequest setDownloadObservable(Observable<ResponseBody> downloadObservable) {
            this.downloadObservable = downloadObservable;
            return this;
        }

        public DownloadRequest setSavePath(String savePath) {
            this.savePath = savePath;
            return this;
        }

        public DownloadRequest setSaveName(String saveName) {
            this.saveName = saveName;
            return this;
        }
    }

    /** One report of a download. */
    public static class DownloadResponse {
        private final int step;
        private final long fileSize;
        private final long totalSize;

        DownloadResponse(int step, long fileSize, long totalSize) {
            this.step = step;
            this.fileSize = fileSize;
            this.totalSize = totalSize;
        }

        public int getStep() {
            return step;
        }

        public long getFileSize() {
            return fileSize;
        }

        public long getTotalSize() {
            return totalSize;
        }
    }
}
