/*
 * Runs one action on the calling thread. It validates every @ActionRequired field across the
 * action's class hierarchy, then calls doInBackground. The result, which may be null, goes to the
 * callback if one is set.
 */
package com.privobex.ids.action;

import android.text.TextUtils;
import android.util.Log;

import com.privobex.ids.action.annotation.ActionRequired;
import com.privobex.ids.action.callback.Callback;

import java.lang.reflect.Field;

/**
 * Runs one action: checks its @ActionRequired fields, does its work on the calling thread and hands the
 * result to the action's callback.
 */
public abstract class RXDActionExecutor<A extends IRXDAction> {

    protected abstract String obtainActionName(A action);

    protected abstract Object doInBackground(A action);

    public void execute(A action) throws Exception {
        // Walks from the runtime class up to, but not including, Object, because getDeclaredFields
        // only returns one class's own fields. Annotated fields inherited from a superclass are
        // therefore checked too.
        for (Class<?> type = action.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                ActionRequired required = field.getAnnotation(ActionRequired.class);
                if (required == null) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(action);
                // A field fails when it is null, or when it is a CharSequence of length zero. An
                // empty array or collection passes. The first failing field stops execution before
                // doInBackground runs.
                if (value == null || (value instanceof CharSequence && TextUtils.isEmpty((CharSequence) value))) {
                    throw new IllegalArgumentException("缺少必要参数：" + required.value());
                }
            }
        }
        Log.i("RXDClient", "执行：" + obtainActionName(action));
        // An exception thrown here propagates out of execute, and the callback is then never
        // called.
        Object result = doInBackground(action);
        Callback<Object> callback = action.getCallback();
        if (callback != null) {
            callback.onCall(result);
        }
    }
}
