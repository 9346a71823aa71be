/*
 * Lays items out in a horizontal GridLayoutManager whose span count is the rows per page, and
 * snaps flings with a PagerSnapHelper. It refreshes the linked PageIndicatorView when scrolling
 * stops and whenever the row count is reset. The constructor sets no layout manager, so setSpan or
 * reesetSpanRow must run first. The indicator updates only once both it and an adapter are set.
 */
package com.privobex.fawjf.ids.widget.page;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/** A grid of rows x columns per page, paged sideways, with an optional page indicator. */
public class PageRecyclerView extends RecyclerView {
    private int rows = 1;
    private int columns = 1;
    private PageIndicatorView indicator;

    public PageRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new PagerSnapHelper().attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    updateIndicator();
                }
            }
        });
    }

    public PageRecyclerView setSpan(int rows, int columns) {
        this.columns = columns;
        reesetSpanRow(rows);
        return this;
    }

    public PageRecyclerView setIndicator(PageIndicatorView indicator) {
        this.indicator = indicator;
        return this;
    }

    /** Rows per page (at least 1), as the number of items asks. */
    public void reesetSpanRow(int rows) {
        this.rows = Math.max(1, rows);
        setLayoutManager(new GridLayoutManager(getContext(), this.rows, GridLayoutManager.HORIZONTAL, false));
        updateIndicator();
    }

    private void updateIndicator() {
        if (indicator != null && getAdapter() != null) {
            int perPage = rows * columns;
            // Ceiling division: with 2 rows and 4 columns and 17 items, (17 + 7) / 8 gives 3
            // pages.
            int pages = (getAdapter().getItemCount() + perPage - 1) / perPage;
            GridLayoutManager manager = (GridLayoutManager) getLayoutManager();
            // findFirstVisibleItemPosition gives -1 when no item is visible, so the value is
            // clamped to 0. With 8 items per page, first item 8 marks page 1.
            int first = manager == null ? 0 : Math.max(0, manager.findFirstVisibleItemPosition());
            indicator.setPages(pages, first / perPage);
        }
    }
}
