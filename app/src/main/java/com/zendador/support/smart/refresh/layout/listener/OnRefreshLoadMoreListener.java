package com.zendador.support.smart.refresh.layout.listener;

import androidx.annotation.NonNull;

import com.zendador.support.smart.refresh.layout.api.RefreshLayout;

/**
 * The framework's refresh and load-more listener: the served layout calls it with itself, which is
 * the framework's SmartRefreshLayout.
 */
public interface OnRefreshLoadMoreListener extends com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);

    void onLoadMore(@NonNull RefreshLayout refreshLayout);

    @Override
    default void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        onRefresh((RefreshLayout) refreshLayout);
    }

    @Override
    default void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        onLoadMore((RefreshLayout) refreshLayout);
    }
}
