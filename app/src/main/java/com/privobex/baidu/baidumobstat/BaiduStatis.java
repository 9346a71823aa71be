/*
 * Measures how long each activity stays in the foreground and writes that time to the log. A
 * single instance registers itself with the Application's lifecycle callbacks. Each resume stores
 * the time keyed by the activity, and the matching pause removes it and logs the elapsed
 * milliseconds. The other lifecycle callbacks do nothing.
 */
package com.privobex.baidu.baidumobstat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/** Page statistics: logs each page's visit time (the statistics service itself is not on this device). */
public class BaiduStatis implements Application.ActivityLifecycleCallbacks {
    private static final BaiduStatis INSTANCE = new BaiduStatis();
    private final Map<Activity, Long> resumed = new HashMap<>();
    private boolean registered;

    public static BaiduStatis get() {
        return INSTANCE;
    }

    /**
     * The flag makes repeated init calls harmless, so the callbacks are registered once and no
     * visit is logged twice.
     */
    public synchronized void init(Application application) {
        if (!registered) {
            registered = true;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed.put(activity, System.currentTimeMillis());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Removing the entry keeps paused activities out of the map. A pause with no recorded
        // resume logs nothing.
        Long start = resumed.remove(activity);
        if (start != null) {
            Log.i("BaiduStatis", activity.getClass().getSimpleName() + " " + (System.currentTimeMillis() - start) + " ms");
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
