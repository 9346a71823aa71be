package com.privobex.fawjf.ids.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/** Brings the app's own task back to the front (from a float window over another app). */
public final class RomUtils {

    private RomUtils() {
    }

    public static void setTopApp(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return;
        }
        List<ActivityManager.AppTask> tasks = manager.getAppTasks();
        if (tasks != null && !tasks.isEmpty()) {
            tasks.get(0).moveToFront();
        }
    }
}
