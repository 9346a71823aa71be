/*
 * Holds a copy of the menu entries and a connected flag. getItemCount and onBindViewHolder both
 * read the flag, showing the entries when connected and a single tip row otherwise. setConnected
 * only stores the flag, so the change shows only after the adapter is refreshed, for example by
 * set, which notifies.
 */
package com.zendador.cloud.platform.strategy.core.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.business.menu.MenuInfo;
import com.zendador.cloud.platform.strategy.core.framework.event.DetectionMenuEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The detection page's menu grid. A tap on an enabled entry posts its route (DetectionMenuEvent.forward);
 * while not connected a single tip row is shown instead.
 */
public class DefaultDetectionMenuInfoAdapter extends RecyclerView.Adapter<DefaultDetectionMenuInfoAdapter.Holder> {
    private final List<MenuInfo> menuInfos = new ArrayList<>();
    private boolean connected;

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void set(List<MenuInfo> menuInfos) {
        this.menuInfos.clear();
        if (menuInfos != null) {
            this.menuInfos.addAll(menuInfos);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detection_menu_info, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The tip row reuses the item layout with the icon hidden; its listener is cleared because
        // holders are recycled and may still carry an entry's click handler.
        if (!connected) {
            holder.icon.setVisibility(View.GONE);
            holder.name.setText(R.string.detection_menu_tips_not_connected);
            holder.itemView.setOnClickListener(null);
            return;
        }
        final MenuInfo menuInfo = menuInfos.get(position);
        // The icon is made visible again because a recycled holder may have been the tip row,
        // where it was hidden.
        holder.icon.setVisibility(View.VISIBLE);
        holder.icon.setImageResource(menuInfo.getIconResId());
        holder.name.setText(menuInfo.getNameResId());
        holder.itemView.setEnabled(menuInfo.isEnable());
        holder.itemView.setOnClickListener(v -> {
            // Enabled is checked again when tapped, and only a String payload is posted as the
            // route; data of any other type makes the tap do nothing.
            if (menuInfo.isEnable() && menuInfo.getData() instanceof String) {
                DetectionMenuEvent.forward().post((String) menuInfo.getData());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Example: with 6 entries, connected shows 6 rows and not connected shows 1, even when the
        // list is empty, so the tip always appears.
        return connected ? menuInfos.size() : 1;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.detection_menu_item_icon);
            name = itemView.findViewById(R.id.detection_menu_item_name);
        }
    }
}
