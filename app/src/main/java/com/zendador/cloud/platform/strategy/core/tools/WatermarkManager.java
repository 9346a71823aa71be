package com.zendador.cloud.platform.strategy.core.tools;

import java.util.ArrayList;
import java.util.List;

/** The screen classes (and their subclasses) that carry the watermark. */
public class WatermarkManager {

    private final List<Class<?>> rules = new ArrayList<>();

    private WatermarkManager() {
    }

    public static WatermarkManager create() {
        return new WatermarkManager();
    }

    public WatermarkManager addRule(Class<?> screenClass) {
        rules.add(screenClass);
        return this;
    }
}
