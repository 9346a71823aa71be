package com.zendador.cloud.platform.strategy.core.kit.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendador.cloud.platform.strategy.core.kit.widget.indicator.slidebar.ColorBar;

/** Horizontal row of tabs with one selected tab, marked by the scroll bar and reported to the listener. */
public class RecyclerIndicatorView extends RecyclerView {

    public interface OnItemSelectedListener {
        void onItemSelected(View selectItemView, int select, int preSelect);
    }

    private ColorBar scrollBar;
    private OnItemSelectedListener listener;
    private int currentItem;

    public RecyclerIndicatorView(@NonNull Context context) {
        this(context, null);
    }

    public RecyclerIndicatorView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
    }

    public void setScrollBar(ColorBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter instanceof TabIndicatorAdapter) {
            ((TabIndicatorAdapter<?>) adapter).indicatorView = this;
        }
        super.setAdapter(adapter);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Selects the tab, scrolls to it and tells the listener (also when it was already selected). */
    public void setCurrentItem(int item) {
        int preSelect = currentItem;
        currentItem = item;
        Adapter adapter = getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        scrollToPosition(item);
        if (listener != null) {
            listener.onItemSelected(getItemView(item), item, preSelect);
        }
    }

    /** The view of the tab at the position, or null when it is not laid out. */
    public View getItemView(int position) {
        LayoutManager layoutManager = getLayoutManager();
        return layoutManager == null ? null : layoutManager.findViewByPosition(position);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View selected = getItemView(currentItem);
        if (scrollBar != null && selected != null) {
            scrollBar.draw(canvas, selected);
        }
    }
}
