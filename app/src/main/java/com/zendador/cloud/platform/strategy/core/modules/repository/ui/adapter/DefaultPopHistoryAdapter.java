/*
 * Holds a private copy of SearchHistoryEntiy rows and renders each one with the platform's
 * simple_list_item_1 layout.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.SearchHistoryEntiy;

import java.util.ArrayList;
import java.util.List;

/** List rows of a history popup, one searched keyword each. */
public class DefaultPopHistoryAdapter extends BaseAdapter {
    private final List<SearchHistoryEntiy> list = new ArrayList<>();

    /**
     * Copies the rows, so the caller's list can change afterwards without affecting the adapter;
     * null empties it.
     */
    public void setList(List<SearchHistoryEntiy> data) {
        list.clear();
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        setList(null);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SearchHistoryEntiy getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids do not stay with a row across setList calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when one is given; the cast holds because the root of
        // simple_list_item_1 is a TextView.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(getItem(position).getHis_keyword());
        return view;
    }
}
