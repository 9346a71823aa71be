/*
 * Adapts a caller-owned list to a RecyclerView. Subclasses supply the row layout id and fill a row
 * from its item; the adapter inflates rows, binds items by position and forwards taps to an
 * optional listener. The list is the one passed in, not a copy. Changes made through addObj or
 * getmDatas appear only after the caller notifies the adapter.
 */
package com.welvivik.serviceexpert.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** A RecyclerView adapter over a list: subclasses name the row layout and bind a row; rows report clicks and long clicks. */
public abstract class SimpleBaseAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    protected final Context mContext;
    protected final List<T> mDatas;
    /**
     * Null until set; taps are then ignored, although long clicks are still consumed.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public SimpleBaseAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    protected abstract int getLayoutId();

    protected abstract void bind(ViewHolder holder, T item, int position);

    public void setOnItemClickLitener(OnItemClickLitener listener) {
        mOnItemClickLitener = listener;
    }

    public List<T> getmDatas() {
        return mDatas;
    }

    public void addObj(T obj) {
        // Does not notify the adapter; the caller must call a notify method for the new row to
        // appear.
        mDatas.add(obj);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent for its layout params but not attached (false), as RecyclerView
        // requires.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        bind(holder, mDatas.get(position), position);
        // The listeners are reset on every bind. The position is read at tap time from
        // getAdapterPosition, so it stays correct after items move without a rebind, but it can be
        // -1 (RecyclerView.NO_POSITION) while an update is pending.
        holder.convertView.setOnClickListener(v -> {
            if (mOnItemClickLitener != null) {
                mOnItemClickLitener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        holder.convertView.setOnLongClickListener(v -> {
            if (mOnItemClickLitener != null) {
                mOnItemClickLitener.onItemLongClick(v, holder.getAdapterPosition());
            }
            // Returning true consumes the long press even without a listener, so no ordinary click
            // follows it.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
