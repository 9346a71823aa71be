/*
 * Appends time-stamped lines to a per-day log file; a single shared instance hands out its one
 * writer.
 */
package com.privobex.fawjf.sdk.helper;

import android.content.Context;

import com.zendador.cloud.platform.strategy.core.BoxClientConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The SDK's action log: one file a day, rxdData/sdk_log/yyyy-MM-dd.log in the app's files, each line time-stamped. */
public class SdkLogger {

    private static final SdkLogger INSTANCE = new SdkLogger();

    private final LogWriter logWriter = new LogWriter();

    public static SdkLogger getInstance() {
        return INSTANCE;
    }

    public LogWriter getLogWriter() {
        return logWriter;
    }

    public static class LogWriter {

        /**
         * Synchronized so lines from concurrent callers do not interleave in the shared file.
         * Before the app context is set, writes are dropped silently.
         */
        public synchronized void writeLog(String content) {
            Context context = BoxClientConfig.getInstance().getAppContext();
            if (context == null) {
                return;
            }
            File dataDir = context.getExternalFilesDir("rxdData");
            // When external app storage is unavailable, the folder goes under the internal files
            // directory instead.
            File folder = new File(dataDir != null ? dataDir : new File(context.getFilesDir(), "rxdData"), "sdk_log");
            folder.mkdirs();
            Date now = new Date();
            String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
            // Append mode keeps earlier lines. File name and line stamp come from one instant, so
            // each line lands in its own day's file. IO failures are printed, not rethrown.
            try (FileWriter writer = new FileWriter(new File(folder, day + ".log"), true)) {
                writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now) + " " + content + "\n");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
