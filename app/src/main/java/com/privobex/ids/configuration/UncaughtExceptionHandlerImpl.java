/*
 * Installs one process-wide default handler for uncaught exceptions. On a crash it optionally
 * logs, writes a crash file and optionally schedules an activity restart through AlarmManager. It
 * then forwards the crash to the configured CrashApplicationHandler, or, if none is set, to the
 * default handler that init replaced. init must run before a crash for any of this to happen. The
 * settings come from a Builder that init stores whole.
 */
package com.privobex.ids.configuration;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.zendador.cloud.platform.sdk.core.crash.CrashApplicationHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The process's handler of uncaught exceptions: writes a crash file into the crash folder, optionally
 * schedules the restart page, then hands the crash to the application's handler (else to the handler it
 * replaced).
 */
public final class UncaughtExceptionHandlerImpl implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static final UncaughtExceptionHandlerImpl INSTANCE = new UncaughtExceptionHandlerImpl();

    /**
     * Volatile because init writes it on one thread while uncaughtException may read it on the
     * crashing thread. It starts as an empty Builder: no folder, no restart, no application
     * handler.
     */
    private volatile Builder config = new Builder();
    private Thread.UncaughtExceptionHandler previousHandler;

    private UncaughtExceptionHandlerImpl() {
    }

    public static UncaughtExceptionHandlerImpl getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Builder builder) {
        config = builder;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping the swap when this is already the default keeps a repeated init from recording
        // itself as the previous handler, which would make uncaughtException call itself. Repeated
        // init calls only replace the settings.
        if (current != this) {
            previousHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Read once into a local so that every step of one crash uses the same settings, even if
        // init runs concurrently.
        Builder c = config;
        if (c.debug) {
            Log.e(TAG, "uncaught exception in " + thread.getName(), throwable);
        }
        writeCrashFile(c.crashFolder, thread, throwable);
        if (c.restartApp && c.context != null && c.restartActivityClass != null) {
            Intent intent = new Intent(c.context, c.restartActivityClass).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later. FLAG_ONE_SHOT
            // lets the restart intent fire once. The request code is always 0.
            PendingIntent restart = PendingIntent.getActivity(c.context, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarm = (AlarmManager) c.context.getSystemService(Context.ALARM_SERVICE);
            // ELAPSED_REALTIME counts from boot and does not wake the device. restartTime is a
            // delay in milliseconds, so the Builder default of 0 asks for the restart at once.
            alarm.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + c.restartTime, restart);
        }
        // The application handler takes the place of the replaced one rather than running before
        // it. With neither set, the method simply returns after the file and restart steps.
        if (c.crashApplicationHandler != null) {
            c.crashApplicationHandler.uncaughtException(thread, throwable);
        } else if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }

    private static void writeCrashFile(File folder, Thread thread, Throwable throwable) {
        // Returns without writing when no folder is configured, or when the path is not a
        // directory and cannot be created. The crash still continues to the restart and the
        // handlers.
        if (folder == null || (!folder.isDirectory() && !folder.mkdirs())) {
            return;
        }
        Date now = new Date();
        // The name carries the time down to milliseconds in the form
        // crash-yyyyMMdd-HHmmss-SSS.log. Locale.ROOT keeps the digits ASCII on every device
        // locale.
        File file = new File(folder, "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.ROOT).format(now) + ".log");
        try (PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))) {
            out.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ROOT).format(now));
            out.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")");
            out.println("thread: " + thread.getName());
            throwable.printStackTrace(out);
        } catch (Exception e) {
            // Write failures are logged and swallowed so that a failing file write cannot stop the
            // crash from reaching the handlers.
            Log.w(TAG, "crash file not written: " + file, e);
        }
    }

    public static final class Builder {

        private long restartTime;
        private File crashFolder;
        private boolean debug;
        private Context context;
        private CrashApplicationHandler crashApplicationHandler;
        private boolean restartApp;
        private Class<? extends Activity> restartActivityClass;

        public Builder setRestartTime(long restartTime) {
            this.restartTime = restartTime;
            return this;
        }

        public Builder setCrashFolder(File crashFolder) {
            this.crashFolder = crashFolder;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setCrashApplicationHandler(CrashApplicationHandler crashApplicationHandler) {
            this.crashApplicationHandler = crashApplicationHandler;
            return this;
        }

        public Builder setRestartApp(boolean restartApp) {
            this.restartApp = restartApp;
            return this;
        }

        public Builder setRestartActivityClass(Class<? extends Activity> restartActivityClass) {
            this.restartActivityClass = restartActivityClass;
            return this;
        }
    }
}
