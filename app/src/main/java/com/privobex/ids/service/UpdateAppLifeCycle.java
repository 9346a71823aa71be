/*
 * Tracks the application's most recent live activity as a weak reference, so update dialogs and
 * toasts elsewhere can find a window without keeping the activity from being collected. regist
 * must be called with the Application before any tracking happens. After that, create and resume
 * events set the reference and destroy clears it.
 */
package com.privobex.ids.service;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/** Follows the application's activities so update dialogs and toasts can use the one on top. */
public final class UpdateAppLifeCycle implements Application.ActivityLifecycleCallbacks {

    private static final UpdateAppLifeCycle INSTANCE = new UpdateAppLifeCycle();

    /**
     * Volatile because lifecycle callbacks write it on the main thread while getTopActivity may be
     * called from other threads. It is replaced, never changed in place.
     */
    private volatile WeakReference<Activity> topActivity = new WeakReference<>(null);
    private Application application;

    private UpdateAppLifeCycle() {
    }

    public static UpdateAppLifeCycle get() {
        return INSTANCE;
    }

    public synchronized void regist(Application application) {
        // Registering the same application again does nothing. A different application first has
        // this listener removed from the old one, so events are followed from only one
        // application.
        if (this.application != application) {
            if (this.application != null) {
                this.application.unregisterActivityLifecycleCallbacks(this);
            }
            this.application = application;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    /** The resumed activity on top, or null when none is alive. */
    public Activity getTopActivity() {
        Activity activity = topActivity.get();
        // An activity that is finishing is treated as gone, even though the weak reference still
        // holds it.
        return activity == null || activity.isFinishing() ? null : activity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // A newly created activity becomes the top activity before it is resumed.
        topActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = new WeakReference<>(activity);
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

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears the reference only when the destroyed activity is the one tracked. Destroying an
        // older activity in the back stack leaves the current top in place.
        if (topActivity.get() == activity) {
            topActivity = new WeakReference<>(null);
        }
    }
}
