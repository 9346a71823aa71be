package com.zendador.sdk.knife.template;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Controller instances by name; a later addSupport under the same name replaces the earlier one. */
public class ControllerOptions {
    private final Map<String, Object> controllers = new ConcurrentHashMap<>();

    public void addSupport(String name, Object controller) {
        controllers.put(name, controller);
    }

    public Object getSupport(String name) {
        return name == null ? null : controllers.get(name);
    }
}
