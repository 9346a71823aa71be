/*
 * Finds the detection menu's RecyclerView in the given view and exposes it; this holder sets no
 * layout manager or adapter on it.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zendador.cloud.platform.strategy.core.R;

/** The detection menu page: one list of function entries. */
public class DefaultSimpleDetectionPageMenuViewHolder {
    public static final int LAYOUT_ID = R.layout.fragment_default_simple_detection_page_menu;

    public final RecyclerView menuRecycleView;

    public DefaultSimpleDetectionPageMenuViewHolder(View view) {
        menuRecycleView = view.findViewById(R.id.detection_menu_recycle_view);
    }
}
