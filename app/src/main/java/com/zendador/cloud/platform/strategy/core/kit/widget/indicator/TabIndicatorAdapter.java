/*
 * Keeps the tab items in tabTypeList, inflates one view per item from the subclass's layout and
 * lets the subclass bind it. The owning RecyclerIndicatorView sets indicatorView in its
 * setAdapter. The adapter reads that view's current item to mark the selected tab, and calls its
 * setCurrentItem when a tab is tapped.
 */
package com.zendador.cloud.platform.strategy.core.kit.widget.indicator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** Tabs of a RecyclerIndicatorView: one inflated view per item, bound by the subclass; a tap selects the tab. */
public abstract class TabIndicatorAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final List<T> tabTypeList = new ArrayList<>();
    private final LayoutInflater inflater;
    /**
     * Null until the adapter is set on a RecyclerIndicatorView; until then no tab shows as
     * selected and taps are ignored.
     */
    RecyclerIndicatorView indicatorView;

    public TabIndicatorAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public abstract int getConvertViewLayoutId();

    public abstract void bindConvertView(@NonNull T item, View view, ViewGroup viewGroup);

    /** Replaces the tabs; null clears them. */
    public void update(List<T> list) {
        tabTypeList.clear();
        if (list != null) {
            tabTypeList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return tabTypeList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(inflater.inflate(getConvertViewLayoutId(), parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindConvertView(tabTypeList.get(position), holder.itemView, (ViewGroup) holder.itemView.getParent());
        // When setCurrentItem calls notifyDataSetChanged, every tab is rebound here, which moves
        // the selected state to the new tab.
        holder.itemView.setSelected(indicatorView != null && indicatorView.getCurrentItem() == position);
        holder.itemView.setOnClickListener(v -> {
            if (indicatorView != null) {
                // The position is read at tap time rather than captured at bind time, so it stays
                // correct after items move.
                indicatorView.setCurrentItem(holder.getAdapterPosition());
            }
        });
    }
}
