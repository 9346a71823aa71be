/*
 * Backs an ExpandableListView with its own list of messages: set replaces the list and refreshes,
 * and the group and child counts and lookups all read it. Each row view reuses convertView when
 * one is given, then fills the name and CAN id, or the signal's fields. Ids are just positions and
 * are marked unstable, because a set can change which message sits at each position.
 */
package com.zendador.cloud.platform.strategy.core.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.domain.CanDbcDataInfoEntity;

import java.util.ArrayList;
import java.util.List;

/** The DBC-decoded CAN monitor: one group per message (name and CAN id), its signals (name, value, unit) as children. */
public class DefaultCanDataDbcListAdapter extends BaseExpandableListAdapter {

    private final LayoutInflater inflater;
    private final List<CanDbcDataInfoEntity> list = new ArrayList<>();

    public DefaultCanDataDbcListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /** Replaces the messages; null clears them. */
    public void set(List<CanDbcDataInfoEntity> entities) {
        // Entries are copied into this adapter's own list, so later changes to the caller's list
        // show only after another set.
        list.clear();
        if (entities != null) {
            list.addAll(entities);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<CanDbcDataInfoEntity.Signal> signals = getGroup(groupPosition).getSignals();
        // A message with null signals counts as having none and so expands to nothing; getChild
        // relies on this, since it is asked only for indexes below this count.
        return signals == null ? 0 : signals.size();
    }

    @Override
    public CanDbcDataInfoEntity getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public CanDbcDataInfoEntity.Signal getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).getSignals().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reusing convertView avoids inflating a layout for every row; every field is set again
        // below, so nothing from the row's previous use stays on screen.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_can_data_dbc_group, parent, false);
        CanDbcDataInfoEntity group = getGroup(groupPosition);
        ((TextView) view.findViewById(R.id.tv_dbc_name)).setText(group.getName());
        ((TextView) view.findViewById(R.id.tv_dbc_can_id)).setText(group.getCanId());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_can_data_dbc_child, parent, false);
        CanDbcDataInfoEntity.Signal signal = getChild(groupPosition, childPosition);
        ((TextView) view.findViewById(R.id.tv_signal_name)).setText(signal.getName());
        ((TextView) view.findViewById(R.id.tv_signal_value)).setText(
                signal.getUnit() == null ? signal.getValue() : signal.getValue() + " " + signal.getUnit());
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Signal rows are display only and cannot be selected.
        return false;
    }
}
