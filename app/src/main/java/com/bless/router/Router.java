/*
 * Keeps one static map from route name to activity class, filled by RouterInitializer instances
 * passed to register, and starts the mapped activity with optional extras. The map is guarded by
 * the Router class lock, so register, isRegistered and the lookup in startActivity don't
 * interleave. inject walks a target's class chain and writes each @RouterParam field from the
 * same-named extra of the activity's intent, converting strings to int or boolean where needed.
 */
package com.bless.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bless.router.annotation.RouterParam;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** Starts activities by route name and fills @RouterParam fields from the starting intent's extras. */
public final class Router {

    private static final String TAG = "Router";
    private static final Map<String, Class<? extends Activity>> ROUTES = new HashMap<>();

    private Router() {
    }

    /** Later registrations replace earlier ones under the same name. */
    public static synchronized void register(RouterInitializer initializer) {
        // The initializer writes straight into the shared map while the lock is held, so the order
        // of register calls decides which class keeps a name two modules both put.
        initializer.init(ROUTES);
    }

    public static synchronized boolean isRegistered(String name) {
        return ROUTES.containsKey(name);
    }

    public static void startActivity(Context context, String name) {
        startActivity(context, name, null);
    }

    /** Starts the route with these intent extras (null for none). */
    public static void startActivity(Context context, String name, Bundle extras) {
        Class<? extends Activity> activityClass;
        synchronized (Router.class) {
            activityClass = ROUTES.get(name);
        }
        if (activityClass == null) {
            Log.w(TAG, "no activity for route " + name);
            return;
        }
        Intent intent = new Intent(context, activityClass);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // A context that is not an Activity has no task to start into, and Android requires
        // NEW_TASK there; without the flag startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void inject(Activity activity) {
        inject(activity, activity);
    }

    public static void inject(Activity activity, Object target) {
        Bundle extras = activity == null || activity.getIntent() == null ? null : activity.getIntent().getExtras();
        if (extras == null) {
            return;
        }
        // Walks from the target's class up to, but not including, Object, so annotated fields
        // declared in superclasses are filled too, subclass fields first.
        for (Class<?> type = target.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                RouterParam param = field.getAnnotation(RouterParam.class);
                // Fields without the annotation, and annotated fields whose extra is missing or
                // null, are left untouched.
                Object value = param == null ? null : extras.get(param.value());
                if (value == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(target, convert(value, field.getType()));
                } catch (Exception e) {
                    Log.w(TAG, "cannot inject " + param.value() + " into " + field, e);
                }
            }
        }
    }

    /**
     * Example: the extra "42" into an int field gives 42; " true " gives true after trimming; a
     * Long 7 into an int field gives 7. A non-numeric string into an int field throws
     * NumberFormatException, which inject logs before moving on to the next field.
     */
    private static Object convert(Object value, Class<?> type) {
        if (type.isInstance(value)) {
            return value;
        }
        String text = String.valueOf(value).trim();
        if (type == String.class) {
            return String.valueOf(value);
        } else if (type == int.class || type == Integer.class) {
            return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(text);
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(text);
        }
        return value;
    }
}
