package com.zendador.support.smart.refresh.layout.constant;

/**
 * The framework's names for the served layout's refresh states (compared with its getState()).
 */
public final class RefreshState {
    public static final com.scwang.smart.refresh.layout.constant.RefreshState Refreshing = com.scwang.smart.refresh.layout.constant.RefreshState.Refreshing;
    public static final com.scwang.smart.refresh.layout.constant.RefreshState Loading = com.scwang.smart.refresh.layout.constant.RefreshState.Loading;

    private RefreshState() {
    }
}
