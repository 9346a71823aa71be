/*
 * Static logging front end: a message is formatted once and given to every registered adapter
 * whose isLoggable accepts the priority and fixed tag. Adapters decide for themselves whether to
 * log.
 */
package com.zendador.cloud.platform.sdk.logger;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Formats log lines and hands them to the registered adapters. */
public final class Logger {

    private static final String TAG = "ZendaDorSDK";
    /**
     * Copy-on-write lets adapters be added while another thread is logging.
     */
    private static final List<LogAdapter> ADAPTERS = new CopyOnWriteArrayList<>();

    private Logger() {
    }

    public static void addLogAdapter(LogAdapter adapter) {
        ADAPTERS.add(adapter);
    }

    public static void v(String message, Object... args) {
        log(Log.VERBOSE, message, args);
    }

    private static void log(int priority, String message, Object... args) {
        // Formats only when args are given, so a message containing % with no args is printed as
        // it is.
        String text = args == null || args.length == 0 ? message : String.format(message, args);
        for (LogAdapter adapter : ADAPTERS) {
            if (adapter.isLoggable(priority, TAG)) {
                adapter.log(priority, TAG, text);
            }
        }
    }
}
