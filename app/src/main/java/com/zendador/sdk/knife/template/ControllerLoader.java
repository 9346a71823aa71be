package com.zendador.sdk.knife.template;

/** Adds a module's controllers to the registry. */
public interface ControllerLoader {
    void loadInto(ControllerOptions options);
}
