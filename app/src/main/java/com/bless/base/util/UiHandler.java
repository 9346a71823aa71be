/*
 * Sends work to the main looper: runOnUiThread runs it at once when the caller is already on the
 * main thread and posts it otherwise, while the delayed form always posts.
 */
package com.bless.base.util;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the main thread. */
public final class UiHandler {

    private UiHandler() {
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
