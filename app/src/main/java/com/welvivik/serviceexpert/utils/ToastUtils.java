/*
 * Shows short toasts through one stored application context. showToastSafe compares the caller's
 * looper with the main looper: on a match it shows the toast at once, otherwise it posts to a
 * main-looper handler. init must run first, or makeText gets a null context.
 */
package com.welvivik.serviceexpert.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Short toasts with the application context (set by init); showToastSafe from any thread. */
public class ToastUtils {
    /**
     * Bound to the main looper when the class loads, so posted toasts always run on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Context context;

    public static void init(Context ctx) {
        // Keeping the application context, not the caller's, means no activity is held by this
        // static field.
        context = ctx.getApplicationContext();
    }

    public static void showShort(String text) {
        // Must run on the main thread; other threads reach it through showToastSafe.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToastSafe(final String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showShort(text);
        } else {
            MAIN.post(() -> showShort(text));
        }
    }
}
