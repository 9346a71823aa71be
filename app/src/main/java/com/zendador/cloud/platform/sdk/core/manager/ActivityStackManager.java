/*
 * A singleton stack of live activities, fed by the lifecycle callbacks it registers on the
 * application. finishAllActivity empties the stack, finishing the newest activity first. Every
 * method is synchronized on the one instance, because callbacks and callers may touch the stack
 * from different threads.
 */
package com.zendador.cloud.platform.sdk.core.manager;

import android.app.Activity;
import android.app.Application;

import java.util.Stack;

/** The stack of live activities, kept by the lifecycle callbacks registered through it. */
public final class ActivityStackManager {

    private static final ActivityStackManager INSTANCE = new ActivityStackManager();

    private final Stack<Activity> stack = new Stack<>();
    private Application.ActivityLifecycleCallbacks registered;

    private ActivityStackManager() {
    }

    public static ActivityStackManager getInstance() {
        return INSTANCE;
    }

    /**
     * First call: installs the given callbacks, or a default set if null. Later call with null:
     * keeps the existing ones. Later call with non-null: unregisters the old set first, so only
     * one set ever feeds the stack.
     */
    public synchronized void register(Application application, ActivityStackLifecycleCallbacksImpl callbacks) {
        Application.ActivityLifecycleCallbacks next = callbacks != null ? callbacks : new ActivityStackLifecycleCallbacksImpl();
        if (registered != null) {
            if (callbacks == null) {
                return;
            }
            application.unregisterActivityLifecycleCallbacks(registered);
        }
        registered = next;
        application.registerActivityLifecycleCallbacks(next);
    }

    public synchronized void addActivity(Activity activity) {
        // Removing before push keeps each activity in the stack once, at the top.
        stack.remove(activity);
        stack.push(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        stack.remove(activity);
    }

    public synchronized void finishAllActivity() {
        // Pops every entry, newest first; activities already finishing are just dropped.
        while (!stack.isEmpty()) {
            Activity activity = stack.pop();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
