/*
 * Shows popup categories in a RecyclerView, one adapter_text_tab_item row each, with subclasses
 * setting the row content in onBindPopupViewHolder. The adapter keeps its own copy of the items
 * and reports taps with the holder and the row's current position.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zendador.cloud.platform.strategy.core.R;

import java.util.ArrayList;
import java.util.List;

/** The categories of a popup, one text row each; a tapped row goes to the item click listener. */
public abstract class BasePopCategoryAdapter<T> extends RecyclerView.Adapter<BasePopCategoryAdapter.PopupCategoryViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(PopupCategoryViewHolder holder, int position);
    }

    private final List<T> list = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    protected abstract void onBindPopupViewHolder(@NonNull T item, @NonNull PopupCategoryViewHolder holder);

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list are not
     * seen; null leaves the adapter empty.
     */
    public void setList(List<T> items) {
        list.clear();
        if (items != null) {
            list.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public PopupCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PopupCategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_text_tab_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PopupCategoryViewHolder holder, int position) {
        onBindPopupViewHolder(list.get(position), holder);
        // Both the listener and the position are read at tap time. The listener can therefore be
        // set after binding, and the position reflects any moves since binding; it is
        // RecyclerView.NO_POSITION when the row is no longer in the adapter.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(holder, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class PopupCategoryViewHolder extends RecyclerView.ViewHolder {
        public PopupCategoryViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The row layout must contain a TextView with id android.R.id.text1.
         */
        public void setText(String text) {
            ((TextView) itemView.findViewById(android.R.id.text1)).setText(text);
        }
    }
}
