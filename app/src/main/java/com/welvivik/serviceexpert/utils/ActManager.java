/*
 * Tracks live activities through lifecycle callbacks. onActivityCreated adds each one and
 * onActivityDestroyed removes it. finishActivity can then finish every live instance of a class.
 * Tracking starts only once the instance is registered with the Application.
 */
package com.welvivik.serviceexpert.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Keeps the live activities (register it with Application.registerActivityLifecycleCallbacks) and finishes them by class. */
public class ActManager implements Application.ActivityLifecycleCallbacks {
    private static final ActManager INSTANCE = new ActManager();
    /**
     * Only the main thread touches this list, through the lifecycle callbacks and the UI calls
     * that use it.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static ActManager getActManager() {
        return INSTANCE;
    }

    public void finishActivity(Class<?> cls) {
        // Iterating a copy keeps the loop working even if the list changes while it runs.
        for (Activity activity : new ArrayList<>(activities)) {
            // The class must match exactly; instances of subclasses of cls are not finished.
            if (activity.getClass() == cls) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Added on creation, so an activity created before registration is never tracked.
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removing on destroy keeps finished activities from being held in this list.
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
