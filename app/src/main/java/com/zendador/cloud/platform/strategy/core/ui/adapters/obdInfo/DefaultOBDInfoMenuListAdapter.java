/*
 * Shows the OBD info menu as a tab list, one row per OBDInfoMenuInfo, with each item's checked
 * flag marking the current tab. setMenuList copies the given items into a list the adapter owns,
 * and setSelected checks exactly the items whose id matches. Taps are passed to the
 * OnItemClickListener, which may call setSelected to move the mark.
 */
package com.zendador.cloud.platform.strategy.core.ui.adapters.obdInfo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.domain.obdInfo.OBDInfoMenuInfo;
import com.zendador.cloud.platform.strategy.core.framework.mvp.holder.obdInfo.DefaultOBDInfoMenuListViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DefaultOBDInfoMenuListAdapter extends RecyclerView.Adapter<DefaultOBDInfoMenuListViewHolder>{

    private List<OBDInfoMenuInfo> menuList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public DefaultOBDInfoMenuListAdapter() {}

    /**
     * Returns the adapter's own list, not a copy, so changes made through it skip the notify
     * calls.
     */
    public List<OBDInfoMenuInfo> getMenuList() {
        return menuList;
    }

    /**
     * Matches by id, so menuInfo need not be one of the listed objects; every row is redrawn since
     * any of them may change.
     */
    public void setSelected(OBDInfoMenuInfo menuInfo){

        for (OBDInfoMenuInfo item : menuList){
            item.setChecked(item.getId().equals(menuInfo.getId()));
        }

        notifyDataSetChanged();
    }

    public void setMenuList(List<OBDInfoMenuInfo> menuList) {
        // The old size is read before clearing so the removal notice covers every old row before
        // the new rows are announced as inserted.
        int oldNum = this.menuList.size();

        this.menuList.clear();
        notifyItemRangeRemoved(0, oldNum);

        this.menuList.addAll(menuList);

        notifyItemRangeInserted(0, menuList.size());
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public DefaultOBDInfoMenuListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_obd_info_tab, parent, false);
        return new DefaultOBDInfoMenuListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull DefaultOBDInfoMenuListViewHolder holder, int position) {
        final OBDInfoMenuInfo data = menuList.get(position);
        holder.setName(data.getName());
        holder.setSelected(data.isChecked());

        // A click handler is attached only if a listener is already set when the row binds.
        if (onItemClickListener != null) {
            holder.setOnClickListener(v -> onItemClickListener.onItemClick(data));
        }

    }

    @Override
    public int getItemCount() {
        return menuList.size();
    }

    public interface OnItemClickListener {

        void onItemClick(OBDInfoMenuInfo data);
    }
}
