/*
 * Streams a file from a URL to disk through Retrofit and reports progress, success and failure to
 * a listener on the main thread. downloadFile builds a new Retrofit client each time, with
 * callbacks on a two-thread pool, so onResponse reads and writes the body off the main thread.
 * Every listener call is posted to a main-looper Handler. The write loop stops when the call it
 * was handed is cancelled, and cancelDownload only reaches the latest call stored in the field.
 */
package com.zendador.cloud.platform.strategy.core.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 后台下载管理
 */
public class CommonDownloadManager {

    private static CommonDownloadManager instance;

    /**
     * Retrofit callbacks run here, so at most two bodies are written at once.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(2);
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Holds only the latest download. cancelDownload cancels it and sets it to null, and the write
     * loop of that download stops once its own call is cancelled.
     */
    Call<okhttp3.ResponseBody> call;

    private CommonDownloadManager() {
    }

    public static CommonDownloadManager getInstance() {
        if (instance == null) {
            synchronized (CommonDownloadManager.class) {
                if (instance == null) {
                    instance = new CommonDownloadManager();
                }
            }
        }
        return instance;
    }

    public void downloadFile(String fileUrl, String savePath, String saveFileName, DownloadProgressListener listener) {
        // Starting a download replaces the field without cancelling the previous call, which keeps
        // running.
        call = getDownloadApi().downloadFile(fileUrl);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // The callback's own call is passed so that cancelling this download stops
                    // this loop even after the field points elsewhere.
                    writeResponseBodyToDisk(call, savePath, saveFileName, response.body(), listener);

                } else {
                    if (listener != null) {
                        // The HTTP status code becomes the message, for example "404".
                        handler.post(() -> listener.onFailure("" + response.code()));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (listener != null) {
                    // With no app context the failure is not reported.
                    Context context = BoxClientConfig.getInstance().getAppContext();
                    if (context != null) {
                        handler.post(() -> listener.onFailure(context.getString(R.string.repository_check_the_network)));
                    }
                }
            }
        });
    }

    // 取消下载
    public void cancelDownload() {
        if (call != null) {
            call.cancel();
            call = null;
        }
    }

    // 获取下载API接口
    private DownloadApi getDownloadApi() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://www.download.example/") // 这里可以设置适当的基础URL，但会被@Url注解覆盖
                .callbackExecutor(executorService)
                .build();
        return retrofit.create(DownloadApi.class);
    }

    // 定义Retrofit接口
    private interface DownloadApi {
        @Streaming
        @GET
        Call<ResponseBody> downloadFile(@Url String fileUrl); // 使用@Url注解处理动态URL
    }

    // 将响应体写入磁盘, 下载被取消时返回false
    private boolean writeResponseBodyToDisk(Call<ResponseBody> ownCall, String savePath, String saveFileName, ResponseBody body, DownloadProgressListener listener) {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            File file = new File(savePath, saveFileName);
            // A path that is missing or not a regular file is deleted if possible, then its parent
            // directories and an empty file are created; an existing file is truncated when the
            // FileOutputStream opens.
            if (!file.exists() || !file.isFile()) {
                file.delete();
                file.getParentFile().mkdirs();
                file.createNewFile();
            }

            byte[] fileReader = new byte[4096];

            // OkHttp gives -1 when the length is unknown, and that value is passed to onUpdate as
            // totalSteps.
            long fileSize = body.contentLength();
            long fileSizeDownloaded = 0;

            inputStream = body.byteStream();
            outputStream = new FileOutputStream(file);

            // Cancellation is checked before each read of up to 4096 bytes; a cancelled download
            // returns false, leaves the partial file and calls no listener.
            while (!ownCall.isCanceled()) {
                int read = inputStream.read(fileReader);

                if (read == -1) {
                    outputStream.flush();

                    if (listener != null) {
                        handler.post(() -> listener.onSuccess(file)); // 完成后通知到UI线程
                    }

                    return true;
                }

                outputStream.write(fileReader, 0, read);

                fileSizeDownloaded += read;

                // 更新下载进度
                if (listener != null) {
                    // Copied into a final local for the lambda; with full 4096-byte reads, a
                    // 10000-byte body posts updates 4096, 8192 and 10000.
                    final long currentStep = fileSizeDownloaded;
                    handler.post(() -> listener.onUpdate(currentStep, fileSize)); // 更新进度到UI线程
                }
            }

            return false;

        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) {
                handler.post(() -> listener.onFailure(e.getMessage())); // 失败时通知到UI线程
            }

            return false;
        } finally {
            // Both streams are closed on every exit path, and close errors are only printed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 下载进度监听器接口
    public interface DownloadProgressListener {
        void onUpdate(long currentStep, long totalSteps);
        void onSuccess(File file);
        void onFailure(String message);
    }
}
