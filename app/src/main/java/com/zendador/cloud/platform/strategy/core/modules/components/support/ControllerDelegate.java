package com.zendador.cloud.platform.strategy.core.modules.components.support;

/** The side work that a controller hands on to, as its getDelegate() gives it. */
public interface ControllerDelegate {
}
