package com.zendador.support.smart.refresh.layout.api;

/**
 * The framework's refresh layout type: the served RefreshLayout under the framework's name.
 */
public interface RefreshLayout extends com.scwang.smart.refresh.layout.api.RefreshLayout {
}
