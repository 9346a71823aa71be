/*
 * Keeps a RecyclerIndicatorView and a ViewPager in step. A tab tap jumps the pager to that page,
 * and a page change selects the matching tab and tells the listener the previous and the new
 * position. Tab texts are the pager adapter's page titles, read when setAdapter is called.
 */
package com.zendador.cloud.platform.strategy.core.kit.widget.indicator;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zendador.cloud.platform.strategy.core.kit.R;

import java.util.ArrayList;
import java.util.List;

/** Joins a tab row and a pager: one tab per page (its page title), selecting either moves the other. */
public class IndicatorViewPager {

    public interface OnIndicatorPageChangeListener {
        void onIndicatorPageChange(int preItem, int currentItem);
    }

    private final RecyclerIndicatorView indicatorView;
    private final ViewPager viewPager;
    private final TabIndicatorAdapter<CharSequence> tabAdapter;
    private OnIndicatorPageChangeListener listener;
    private int currentItem;

    public IndicatorViewPager(RecyclerIndicatorView indicatorView, ViewPager viewPager) {
        this.indicatorView = indicatorView;
        this.viewPager = viewPager;
        // The root view of the tab layout must be a TextView, because each tab is bound by casting
        // it and setting the title.
        tabAdapter = new TabIndicatorAdapter<CharSequence>(indicatorView.getContext()) {
            @Override
            public int getConvertViewLayoutId() {
                return R.layout.item_indicator_tab;
            }

            @Override
            public void bindConvertView(@NonNull CharSequence title, View view, ViewGroup viewGroup) {
                ((TextView) view).setText(title);
            }
        };
        indicatorView.setAdapter(tabAdapter);
        // Jumps to the page without the slide animation.
        indicatorView.setOnItemSelectListener((view, select, preSelect) -> viewPager.setCurrentItem(select, false));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // currentItem holds the page last reported here, so preItem is the page before
                // this change; e.g. moving from page 0 to page 2 reports (0, 2).
                int preItem = currentItem;
                currentItem = position;
                indicatorView.setCurrentItem(position);
                if (listener != null) {
                    listener.onIndicatorPageChange(preItem, position);
                }
            }
        });
    }

    public void setOnIndicatorPageChangeListener(OnIndicatorPageChangeListener listener) {
        this.listener = listener;
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        List<CharSequence> titles = new ArrayList<>();
        // Titles are read only here, so pages added to the adapter later get no tab until
        // setAdapter runs again.
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(adapter.getPageTitle(i));
        }
        tabAdapter.update(titles);
        // Matches the tab selection to the pager's starting page and resets the value that is
        // later reported as preItem.
        currentItem = viewPager.getCurrentItem();
        indicatorView.setCurrentItem(currentItem);
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }
}
