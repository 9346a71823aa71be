/*
 * Base for the knowledge list adapters. It keeps the records, inflates one fixed layout for every
 * row and lets each subclass fill that row in bind. Taps go to the listener that is set, with the
 * tapped record and the row's current position. Callers fill the list through setData or addMenus.
 */
package com.privobex.fawjf.sdk.ui.adapters.knowledge;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** Base of the knowledge lists: rows of one layout bound from their record, a tap hands on the record and its position. */
abstract class KnowledgeListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener<T> {
        void onItemClick(T data, int index);
    }

    /**
     * Owned by the adapter. Callers' lists are copied into it and never kept.
     */
    private final List<T> data = new ArrayList<>();
    private final int layoutId;
    private OnItemClickListener<T> listener;

    KnowledgeListAdapter(int layoutId) {
        this.layoutId = layoutId;
    }

    protected abstract void bind(View itemView, T item);

    /**
     * Replaces the contents: it clears, then appends through addMenus, so a null list leaves the
     * adapter empty.
     */
    public void setData(List<T> list) {
        data.clear();
        addMenus(list);
    }

    /**
     * Appends. It still notifies the view even when the list is null, so a refresh happens either
     * way.
     */
    public void addMenus(List<T> list) {
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough to hold
        // the row view.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        T item = data.get(position);
        bind(holder.itemView, item);
        // The click listener is set again on every bind, so a recycled row never reports the
        // record it showed before.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The record is the one captured at bind time. The index is read when the tap
                // happens and can be RecyclerView.NO_POSITION (-1) if the row is being removed.
                listener.onItemClick(item, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
