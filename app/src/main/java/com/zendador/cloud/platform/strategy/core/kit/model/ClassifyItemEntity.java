package com.zendador.cloud.platform.strategy.core.kit.model;

/** One group of a classified list, holding items of type T. */
public class ClassifyItemEntity<T> {
}
