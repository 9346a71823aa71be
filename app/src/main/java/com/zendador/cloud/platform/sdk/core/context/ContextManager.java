/*
 * Keeps one process-wide ModuleContext that wraps the context given to init. getContext returns it
 * whatever the level, and null before init or after init(null).
 */
package com.zendador.cloud.platform.sdk.core.context;

import android.content.Context;

/** Holds the application context the SDK was started with. */
public final class ContextManager {

    private static volatile ModuleContext context;

    private ContextManager() {
    }

    public static void init(Context context) {
        ContextManager.context = context == null ? null : new ModuleContext(context);
    }

    public static ModuleContext getContext(ContextLevel level) {
        return context;
    }
}
