package com.zendador.sdk.knife.loader;

import com.zendador.sdk.knife.template.ControllerLoader;
import com.zendador.sdk.knife.template.ControllerOptions;

/** Registers the StrategyExpert module's @Controller classes. */
public class Knife$$StrategyExpert$$ControllerLoader implements ControllerLoader {
    @Override
    public void loadInto(ControllerOptions options) {
    }
}
