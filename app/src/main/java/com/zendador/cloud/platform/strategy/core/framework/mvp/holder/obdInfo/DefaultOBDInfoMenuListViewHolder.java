/*
 * Row holder for the tab list of a RecyclerView: it finds the name text once, and the adapter sets
 * the text, the selected state and the click handler on each bind.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.holder.obdInfo;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zendador.cloud.platform.strategy.core.R;

/** One tab of the OBD info menu list: its name, shown selected or not. */
public class DefaultOBDInfoMenuListViewHolder extends RecyclerView.ViewHolder {
    private final TextView nameTextView;

    public DefaultOBDInfoMenuListViewHolder(View itemView) {
        super(itemView);
        nameTextView = itemView.findViewById(R.id.obd_info_tab_name);
    }

    public void setName(String name) {
        nameTextView.setText(name);
    }

    /**
     * Selection is set on both the row and its text, so selector drawables or colors on either one
     * respond. Because RecyclerView reuses holders, the adapter must pass false explicitly to
     * clear an old selection.
     */
    public void setSelected(boolean selected) {
        itemView.setSelected(selected);
        nameTextView.setSelected(selected);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }
}
