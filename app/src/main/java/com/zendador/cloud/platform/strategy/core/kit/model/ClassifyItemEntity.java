package com.zendador.cloud.platform.strategy.core.kit.model;

import java.util.List;

/** One group of a classified list, holding items of type T. */
public class ClassifyItemEntity<T> {
    private final String name;
    private final List<T> items;

    public ClassifyItemEntity(String name, List<T> items) {
        this.name = name;
        this.items = items;
    }

    public String getName() {
        return name;
    }

    public List<T> getItems() {
        return items;
    }
}
