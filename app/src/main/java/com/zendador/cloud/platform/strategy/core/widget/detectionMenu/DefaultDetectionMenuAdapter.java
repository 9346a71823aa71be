/*
 * Lists menu entries in a RecyclerView, each with an icon and a name from resource ids and an
 * enabled state from isEnable. resetMenuList copies the entries into the adapter's own list and
 * redraws every row. Taps reach one listener set with setOnItemClickListener, and that listener is
 * looked up at tap time.
 */
package com.zendador.cloud.platform.strategy.core.widget.detectionMenu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.bean.DetectionMenuData;
import com.zendador.cloud.platform.strategy.core.business.menu.MenuInfo;

import java.util.ArrayList;
import java.util.List;

/** Grid of detection menu entries; a tap on an enabled entry goes to the item click listener. */
public class DefaultDetectionMenuAdapter extends RecyclerView.Adapter<DefaultDetectionMenuAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(MenuInfo<DetectionMenuData> menuInfo);
    }

    /**
     * The adapter's own list, cleared and refilled but never replaced; the caller's list is not
     * kept.
     */
    private final List<MenuInfo<DetectionMenuData>> menuList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void resetMenuList(List<MenuInfo<DetectionMenuData>> list) {
        menuList.clear();
        // A null list clears all entries.
        if (list != null) {
            menuList.addAll(list);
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
        MenuInfo<DetectionMenuData> menuInfo = menuList.get(position);
        holder.icon.setImageResource(menuInfo.getIconResId());
        holder.name.setText(menuInfo.getNameResId());
        // This only sets the view's enabled state; the click listener below tests isEnable again
        // itself.
        holder.itemView.setEnabled(menuInfo.isEnable());
        // A new listener is set on every bind and captures this position's entry, so a recycled
        // row never reports its previous entry. The listener field is read at tap time, so a
        // listener set after binding still gets taps.
        holder.itemView.setOnClickListener(v -> {
            if (menuInfo.isEnable() && onItemClickListener != null) {
                onItemClickListener.onItemClick(menuInfo);
            }
        });
    }

    @Override
    public int getItemCount() {
        return menuList.size();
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
