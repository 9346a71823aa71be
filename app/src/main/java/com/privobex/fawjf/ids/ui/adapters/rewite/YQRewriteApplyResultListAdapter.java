/*
 * Shows rewrite applications in an inflated row layout and keeps the checked rows in a SparseArray
 * keyed by position. setData, setEdit and checkAll reset or rebuild the checks, and the listener
 * hears whether every row is checked. Outside edit mode a tap passes the row to showItemDetail.
 */
package com.privobex.fawjf.ids.ui.adapters.rewite;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.privobex.fawjf.ids.R;
import com.privobex.fawjf.ids.bean.RewriteApplyBean;

import java.util.ArrayList;
import java.util.List;

/** The rewrite applications; in edit mode a tap checks a row (by position), otherwise it opens the row. */
public class YQRewriteApplyResultListAdapter extends RecyclerView.Adapter<YQRewriteApplyResultListAdapter.Holder> {

    public interface HandleListener {
        void showItemDetail(RewriteApplyBean rewriteApplyBean);

        void setCheckAll(boolean isChecked);
    }

    private final List<RewriteApplyBean> items = new ArrayList<>();
    /**
     * Maps the position of each checked row to its bean; positions change with a new list, so
     * setData clears it.
     */
    private final SparseArray<RewriteApplyBean> checkArray = new SparseArray<>();
    private final HandleListener listener;
    private boolean edit;

    public YQRewriteApplyResultListAdapter(HandleListener listener) {
        this.listener = listener;
    }

    public void setData(List<RewriteApplyBean> data) {
        items.clear();
        checkArray.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
        listener.setCheckAll(false);
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
        // Entering or leaving edit mode drops all checks and reports check-all as false.
        checkArray.clear();
        notifyDataSetChanged();
        listener.setCheckAll(false);
    }

    public void checkAll(boolean checked) {
        checkArray.clear();
        // Checking all puts every position in the array, and unchecking leaves it empty; the
        // listener is not told here.
        if (checked) {
            for (int i = 0; i < items.size(); i++) {
                checkArray.put(i, items.get(i));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live array, not a copy, so later taps and resets change what the caller holds.
     */
    public SparseArray<RewriteApplyBean> getCheckArray() {
        return checkArray;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_yq_rewrite_apply_result_fawjfids, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        RewriteApplyBean bean = items.get(position);
        holder.vin.setText(bean.getVin());
        holder.file.setText(bean.getFileName());
        holder.status.setText(bean.getStatus());
        holder.time.setText(bean.getApplyTime());
        holder.check.setVisibility(edit ? View.VISIBLE : View.GONE);
        // A recycled row shows as checked only if its current position is in the array.
        holder.check.setChecked(checkArray.get(position) != null);
        holder.itemView.setOnClickListener(v -> {
            int at = holder.getAdapterPosition();
            // A row that is being removed has no position, so its tap is ignored.
            if (at == RecyclerView.NO_POSITION) {
                return;
            }
            if (!edit) {
                listener.showItemDetail(items.get(at));
                return;
            }
            // In edit mode a tap toggles the row's check and redraws only that row.
            if (checkArray.get(at) != null) {
                checkArray.remove(at);
            } else {
                checkArray.put(at, items.get(at));
            }
            notifyItemChanged(at);
            // Check-all is true only when every row is checked, e.g. 3 of 3; an empty list never
            // reports true.
            listener.setCheckAll(!items.isEmpty() && checkArray.size() == items.size());
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView vin, file, status, time;
        final CheckBox check;

        Holder(View view) {
            super(view);
            vin = view.findViewById(R.id.tv_vin);
            file = view.findViewById(R.id.tv_file_name);
            status = view.findViewById(R.id.tv_status);
            time = view.findViewById(R.id.tv_apply_time);
            check = view.findViewById(R.id.cb_check);
        }
    }
}
