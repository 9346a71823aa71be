/*
 * Shows table rows in a RecyclerView, each with a name and a met or not-met label. One font colour
 * and one background colour apply to the whole list. setDataList and setColor both redraw every
 * row, and onBindViewHolder paints the current colours before it sets the text, so a recycled row
 * never keeps an earlier colour scheme.
 */
package com.zendador.cloud.platform.strategy.core.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.notification.TableConfig;
import com.zendador.cloud.platform.strategy.core.R;

import java.util.ArrayList;
import java.util.List;

/** Rows of a car-box dialog's table: each condition and whether it is met (status 1). */
public class DynamicTestParamsAdapter extends RecyclerView.Adapter<DynamicTestParamsAdapter.ViewHolder> {

    private final LayoutInflater inflater;
    /**
     * setDataList keeps the caller's list itself, not a copy, so the caller must not change it
     * without telling the adapter. A null list becomes an empty one, so getItemCount never fails.
     */
    private List<TableConfig> dataList = new ArrayList<>();
    /**
     * Black text on white until setColor is called.
     */
    private int fontColor = Color.BLACK;
    private int backgroundColor = Color.WHITE;

    public DynamicTestParamsAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setDataList(List<TableConfig> dataList) {
        this.dataList = dataList == null ? new ArrayList<>() : dataList;
        notifyDataSetChanged();
    }

    public void setColor(@ColorInt int fontColor, @ColorInt int backgroundColor) {
        this.fontColor = fontColor;
        this.backgroundColor = backgroundColor;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with the parent for its layout params but not attached, because
        // RecyclerView adds the row itself.
        return new ViewHolder(inflater.inflate(R.layout.item_dynamic_test_param, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TableConfig item = dataList.get(position);
        holder.itemView.setBackgroundColor(backgroundColor);
        holder.name.setTextColor(fontColor);
        holder.status.setTextColor(fontColor);
        holder.name.setText(item.name);
        // Only status 1 counts as met; any other value, such as 0 or 2, shows not met.
        holder.status.setText(item.status == 1 ? R.string.dynamic_test_param_met : R.string.dynamic_test_param_not_met);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView status;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_param_name);
            status = itemView.findViewById(R.id.tv_param_status);
        }
    }
}
