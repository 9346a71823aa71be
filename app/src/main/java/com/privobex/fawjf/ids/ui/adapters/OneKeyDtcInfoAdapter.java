/*
 * Lists DTC rows as plain TextViews. setData copies the given list and redraws every row, and a
 * tap passes the row's DTC and position to the listener.
 */
package com.privobex.fawjf.ids.ui.adapters;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dtc.DtcInfoEntity;

import java.util.ArrayList;
import java.util.List;

/** The DTCs of the selected assembly: code and content per row. */
public class OneKeyDtcInfoAdapter extends RecyclerView.Adapter<OneKeyDtcInfoAdapter.Holder> {
    private final List<DtcInfoEntity> items = new ArrayList<>();
    /**
     * The listener type is the one OneKeyDiagnoseAdapter declares, used here for DTCs.
     */
    private OneKeyDiagnoseAdapter.OnItemClickListener<DtcInfoEntity> listener;

    public void setOnItemClickListener(OneKeyDiagnoseAdapter.OnItemClickListener<DtcInfoEntity> listener) {
        this.listener = listener;
    }

    public void setData(List<DtcInfoEntity> list) {
        items.clear();
        // A null list leaves the adapter empty.
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // 12 dp converted to pixels, e.g. 24 px at density 2.0.
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        DtcInfoEntity item = items.get(position);
        // Shows the code, two spaces, then the content; a null content shows nothing after the
        // code.
        holder.text.setText(item.code + "  " + (item.content == null ? "" : item.content));
        holder.text.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at tap time, so it reflects any moves since binding.
                listener.onItemClick(item, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView view) {
            super(view);
            text = view;
        }
    }
}
