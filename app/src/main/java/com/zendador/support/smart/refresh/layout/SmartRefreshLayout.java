package com.zendador.support.smart.refresh.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.zendador.support.smart.refresh.layout.api.RefreshLayout;

/**
 * The framework's pull-to-refresh layout: the served SmartRefreshLayout under the framework's name.
 */
public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout implements RefreshLayout {
    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
