package com.example.updatelibrary.utils;

import android.app.ActivityManager;
import android.content.Context;

/** App state. */
public class SystemUtil {
    /** True while the app has a task (an activity stack). */
    public static boolean isAppRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && !am.getAppTasks().isEmpty();
    }
}
