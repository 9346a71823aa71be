/*
 * Feeds a ListView from its own list of frames. setList empties the list and then reuses addAll,
 * so both paths end in one notifyDataSetChanged, while addAll on its own appends new frames below
 * the existing ones. Rows reuse convertView and set all three text fields.
 */
package com.zendador.cloud.platform.strategy.core.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.can.CanMonitorInfoEntity;
import com.zendador.cloud.platform.strategy.core.R;

import java.util.ArrayList;
import java.util.List;

/** Rows of the raw CAN monitor: time, CAN id and data of each frame. */
public class DefaultCanDataRawListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<CanMonitorInfoEntity> list = new ArrayList<>();

    public DefaultCanDataRawListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setList(List<CanMonitorInfoEntity> entities) {
        list.clear();
        addAll(entities);
    }

    public void addAll(List<CanMonitorInfoEntity> entities) {
        // A null batch adds nothing but still refreshes the list, so setList(null) clears the rows
        // on screen.
        if (entities != null) {
            list.addAll(entities);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CanMonitorInfoEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id: appending leaves the earlier rows' ids unchanged, while setList
        // assigns them again from zero.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_can_data_raw, parent, false);
        CanMonitorInfoEntity item = getItem(position);
        ((TextView) view.findViewById(R.id.tv_can_time)).setText(item.getTime());
        ((TextView) view.findViewById(R.id.tv_can_id)).setText(item.getCanId());
        ((TextView) view.findViewById(R.id.tv_can_data)).setText(item.getCanData());
        return view;
    }
}
