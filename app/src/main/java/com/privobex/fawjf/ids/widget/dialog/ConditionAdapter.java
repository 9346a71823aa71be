/*
 * Feeds a RecyclerView with working-condition rows. Each row shows a name plus either a plain
 * value or a green or red check mark. The adapter also keeps an overall pass flag in isPast.
 * setData sets it true for a non-empty list, and binding any row whose result is present but not
 * passed turns it false. The dialogs combine this flag with their own verdict when the user
 * confirms.
 */
package com.privobex.fawjf.ids.widget.dialog;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.privobex.fawjf.ids.R;
import com.privobex.fawjf.ids.business.api.domain.ConditionParamsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * description：规则列表适配器
 */
public class ConditionAdapter extends RecyclerView.Adapter<ConditionAdapter.RecyclerViewHolder> {

    private List<ConditionParamsBean> mItems = new ArrayList<>();
    /**
     * Read by the owning dialog on confirm. It is true only while the list is non-empty and no row
     * bound so far has failed.
     */
    public volatile boolean isPast;

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<ConditionParamsBean> bean) {
        // A null or empty list leaves an empty list in place, so getItemCount returns 0 and isPast
        // stays false. A non-empty list is kept by reference, not copied.
        mItems = new ArrayList<>();
        isPast = bean != null && bean.size() > 0;
        if(isPast){
            mItems = bean;
        }
        notifyDataSetChanged();
    }

    /**
     * Returns null for any position outside 0 to size-1 instead of throwing.
     */
    @Nullable
    public ConditionParamsBean getItem(int position) {
        if (null != mItems) {
            if (position >= 0 && position <= mItems.size() - 1) {
                return mItems.get(position);
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        return new RecyclerViewHolder(mInflater.inflate(R.layout.adapter_condition_info, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        ConditionParamsBean bean = getItem(position);
        if (bean != null) {
            // A null result means the row carries a value, not a check: the value text is shown
            // and the flag is left alone. Otherwise the check icon reflects isPastResult.
            if (bean.getResult() == null) {
                holder.setValue(bean.getValueName());
            } else {
                boolean result = bean.isPastResult();
                holder.setCheckResult(result);
                // The flag changes while rows are bound, so only rows bound so far affect it.
                // Binding never sets it back to true; only the next setData can. For example, rows
                // that pass, fail, pass give false as soon as the second row is bound.
                if(isPast && !result)
                    isPast = false;
            }
            holder.setContent(bean.getName());
        }
    }

    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        protected TextView name;
        protected TextView value;
        protected ImageView check;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            value = itemView.findViewById(R.id.tv_value);
            check = itemView.findViewById(R.id.iv_check);
        }

        public void setContent(String text) {
            if (name != null) {
                name.setText(text);
                name.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Shows the value text and hides the check icon, so a recycled row that last showed a
         * check has no leftover icon.
         */
        public void setValue(String text) {
            if (value != null){
                value.setText(text);
                value.setVisibility(View.VISIBLE);
            }
            if (check != null){
                check.setVisibility(View.GONE);
            }
        }

        /**
         * Mirrors setValue: shows the icon and hides the value text.
         */
        public void setCheckResult(boolean result) {
            if (check != null) {
                check.setVisibility(View.VISIBLE);
                check.setImageResource(result ? R.drawable.ic_check_green : R.drawable.ic_check_red);
            }
            if(value != null){
                value.setVisibility(View.GONE);
            }

        }
    }
}
