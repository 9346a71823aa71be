/*
 * Holds crash-handling options and puts them into effect. Its nested Builder fills in a private
 * instance. On create() the Builder makes the crash directory, then sets up the
 * UncaughtExceptionHandlerImpl singleton with those options and a fixed 1000 ms restart time. It
 * passes itself as the handler's CrashApplicationHandler. Its uncaughtException ends the process
 * through ForegroundCallbacks.
 */
package com.privobex.ids.configuration;

import android.app.Activity;
import android.content.Context;

import com.zendador.cloud.platform.sdk.core.crash.CrashApplicationHandler;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.sdk.ForegroundCallbacks;
import com.zendador.cloud.platform.strategy.core.ui.activities.DefaultSplashActivity;

import java.io.File;

@SuppressWarnings({"WeakerAccess", "unused"})
public class AppCrashConfig implements CrashApplicationHandler {

    public static final String CRASH_FILE_NAME = "crash";

    private boolean isEnable = false;
    private boolean isRestartApp = false;
    private Context context;
    private File crashDir;
    private Class<? extends Activity> restartActivityClass;

    // The constructor is private, so an instance can only be made through Builder.
    private AppCrashConfig() {
    }

    protected boolean isEnable() {
        return this.isEnable;
    }

    public boolean isRestartApp() {
        return this.isRestartApp;
    }

    // Falls back to the app context stored in BoxClientConfig when none was set, and otherwise
    // uses the application context rather than the one passed in.
    public Context getContext() {
        return context == null ? BoxClientConfig.getInstance().getAppContext() : context.getApplicationContext();
    }

    protected Class<? extends Activity> getRestartActivityClass() {
        // DefaultSplashActivity is used when no restart activity was given.
        return restartActivityClass == null ? DefaultSplashActivity.class
                : restartActivityClass;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        ForegroundCallbacks.get(context).killProcess();
    }

    public static final class Builder {

        /**
         * Every setter writes into this one instance, and create() returns it, so calling a setter
         * after create() also changes the returned config.
         */
        private final AppCrashConfig crashConfig = new AppCrashConfig();

        public Builder() {
        }

        /**
         * Copies each field of an existing config into a new instance, so changes made through
         * this builder do not touch the source config.
         */
        public Builder(AppCrashConfig config) {
            crashConfig.context = config.context;
            crashConfig.isEnable = config.isEnable;
            crashConfig.crashDir = config.crashDir;
            crashConfig.isRestartApp = config.isRestartApp;
            crashConfig.restartActivityClass = config.restartActivityClass;
        }

        public Builder setContext(Context context) {
            crashConfig.context = context;
            return this;
        }

        public Builder setEnable(boolean enable) {
            crashConfig.isEnable = enable;
            return this;
        }

        public Builder setRestartApp(boolean restartApp) {
            crashConfig.isRestartApp = restartApp;
            return this;
        }

        public Builder setCrashDir(File folder) {
            crashConfig.crashDir = folder;
            return this;
        }

        /**
         * Appends the "crash" folder unless the path already ends with it. For example,
         * "/data/app" becomes "/data/app/crash", while "/data/app/crash" stays as it is. A null
         * path leaves the previous directory in place.
         */
        public Builder setCrashDir(String path) {
            if (path != null) {
                if (!path.endsWith(CRASH_FILE_NAME)) {
                    path = path + "/" + CRASH_FILE_NAME;
                }
                crashConfig.crashDir = new File(path);
            }
            return this;
        }

        public Builder setRestartActivityClass(Class<? extends Activity> activityClass) {
            crashConfig.restartActivityClass = activityClass;
            return this;
        }

        public AppCrashConfig create() {
            // The folder is made before the handler is set up, so it exists before anything is
            // written there. If the folder is null, this step is skipped.
            File crashDir = this.crashConfig.crashDir;
            if (crashDir != null && !crashDir.exists()) {
                crashDir.mkdirs();
            }
            UncaughtExceptionHandlerImpl.Builder _Builder = new UncaughtExceptionHandlerImpl.Builder()
                    .setRestartTime(1000L)
                    .setCrashFolder(crashDir)
                    .setDebug(this.crashConfig.isEnable())
                    .setContext(this.crashConfig.getContext())
                    .setCrashApplicationHandler(this.crashConfig)
                    .setRestartApp(this.crashConfig.isRestartApp())
                    .setRestartActivityClass(this.crashConfig.getRestartActivityClass());
            UncaughtExceptionHandlerImpl.getInstance().init(_Builder);
            return this.crashConfig;
        }

    }

}
