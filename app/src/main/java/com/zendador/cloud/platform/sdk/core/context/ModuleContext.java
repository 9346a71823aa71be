package com.zendador.cloud.platform.sdk.core.context;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The application context of a module, holding one instance of each bridge class the module asks for. */
public class ModuleContext extends ContextWrapper {

    private final Map<Class<?>, Object> bridges = new ConcurrentHashMap<>();

    public ModuleContext(Context base) {
        super(base);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBridge(Class<T> type) {
        return (T) bridges.computeIfAbsent(type, k -> {
            try {
                return k.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
