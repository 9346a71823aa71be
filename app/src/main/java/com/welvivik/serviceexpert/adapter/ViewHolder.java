/*
 * Caches child views by id, so findViewById runs once per holder and id.
 */
package com.welvivik.serviceexpert.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ViewHolder extends RecyclerView.ViewHolder{
    private SparseArray<View> views;
    public View convertView;

    public ViewHolder(View convertView) {
        super(convertView);
        views = new SparseArray<>();
        this.convertView = convertView;
    }

    /**
     * The cast to the caller's type is unchecked; an id with no view stores null, which reads back
     * as missing, so that lookup repeats on every call.
     */
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }
}
