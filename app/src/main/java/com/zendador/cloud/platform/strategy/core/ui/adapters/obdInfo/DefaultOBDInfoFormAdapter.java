/*
 * Shows a list of ValueFormData rows in a RecyclerView, either as checkboxes (check form) or as
 * plain values, optionally with a unit column. setData stores the full list in rawData, unselects
 * any selections past the limit and submits a copy. updateByKeyword submits a filtered copy of
 * rawData, so filtering never drops items or their selection. Selection is kept on the items
 * themselves and counted in currentSelectedNum, which the checkbox listener, setData and
 * setAllSelectState keep in step. Checkbox changes report to the SelectedStateListener whether
 * everything is selected.
 */
package com.zendador.cloud.platform.strategy.core.ui.adapters.obdInfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.domain.obdInfo.ValueFormData;
import com.zendador.cloud.platform.strategy.core.kit.widget.toast.Toaster;

import java.util.ArrayList;
import java.util.List;

public class DefaultOBDInfoFormAdapter extends ListAdapter<ValueFormData, OBDValueFormDataViewHolder> {

    public DefaultOBDInfoFormAdapter() {
        super(new DiffUtil.ItemCallback<ValueFormData>() {
            @Override
            public boolean areItemsTheSame(@NonNull ValueFormData oldItem, @NonNull ValueFormData newItem) {
                // Items match only when both id and selection agree, so a row whose selection
                // changed is diffed as removed and reinserted rather than as changed.
                return oldItem.getId().equals(newItem.getId()) ? oldItem.isSelected() == newItem.isSelected() : false;
            }

            @Override
            public boolean areContentsTheSame(@NonNull ValueFormData oldItem, @NonNull ValueFormData newItem) {
                // Contents are compared by hashCode alone, so this depends entirely on how
                // ValueFormData computes it.
                return oldItem.hashCode() == newItem.hashCode();
            }
        });
    }

    /**
     * Full list from the last setData; filtering never changes it, and the all-selected check is
     * measured against its size.
     */
    private final List<ValueFormData> rawData = new ArrayList<>();
    /**
     * The list currently submitted, a fresh copy each time, because submitList ignores a list
     * instance it already holds.
     */
    private List<ValueFormData> displayData = new ArrayList<>();

    /**
     * Zero means no limit; setData only overwrites it with a positive value, so setData(list)
     * keeps any earlier limit.
     */
    private int maxSelectedNum = 0;
    /**
     * Count of selected items across all of rawData, including items hidden by the keyword filter.
     */
    private int currentSelectedNum = 0;

    private boolean isCheckForm = false;
    private boolean isDataForm = false;

    private SelectedStateListener listener;

    public boolean isCheckForm() {
        return isCheckForm;
    }

    public void setCheckForm(boolean isCheckForm) {
        this.isCheckForm = isCheckForm;
    }

    public boolean isDataForm() {
        return isDataForm;
    }

    public void setDataForm(boolean isDataForm) {
        this.isDataForm = isDataForm;
    }

    @NonNull
    @Override
    public OBDValueFormDataViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.widget_obd_info_form_item, parent, false);
        return new OBDValueFormDataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OBDValueFormDataViewHolder holder, int position) {
        final ValueFormData data = getItem(position);
        holder.bind(data);

        if (isCheckForm) {

            // The listener is replaced before the setChecked call below, so restoring this row's
            // state on a recycled holder cannot change the previous item's data; with equal states
            // the count does not move.
            holder.getCheckBox().setOnCheckedChangeListener((buttonView, isChecked) -> {

                if (data.isSelected() != isChecked) {
                    data.setSelected(isChecked);

                    if (isChecked) {
                        currentSelectedNum++;
                    } else {
                        currentSelectedNum--;
                    }
                }

                if (listener != null) {
                    // True only when every item in rawData, not just the rows shown, is checked.
                    listener.setAllSelectState(currentSelectedNum == rawData.size());
                }

                // Example: limit 3, checking a fourth row makes the count 4. The row is taken back
                // here (the box does not call this listener again from inside it), count back to 3.
                if (maxSelectedNum > 0 && currentSelectedNum > maxSelectedNum) {
                    final Context context = buttonView.getContext().getApplicationContext();
                    Toaster.info(context, context.getString(R.string.paramter_param_max_num_tip, maxSelectedNum))
                            .show();
                    data.setSelected(false);
                    currentSelectedNum--;
                    buttonView.setChecked(false);
                }
            });

            holder.getCheckBox().setChecked(data.isSelected());
            holder.getCheckBoxLayout().setVisibility(View.VISIBLE);
            holder.getValueTv().setVisibility(View.GONE);
        } else {
            holder.getCheckBoxLayout().setVisibility(View.GONE);
            holder.getValueTv().setVisibility(View.VISIBLE);
        }

        if (isDataForm) {
            holder.getUnitTv().setVisibility(View.VISIBLE);
        } else {
            holder.getUnitTv().setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The list that the differ has dispatched, so the count changes with its notifications.
        return super.getItemCount();
    }

    public void setSelectedStateListener(SelectedStateListener listener) {
        this.listener = listener;
    }

    public void setData(int maxSelectNum, List<ValueFormData> data) {
        if (maxSelectNum > 0) {
            this.maxSelectedNum = maxSelectNum;
        }

        currentSelectedNum = 0;
        // Example: limit 2 with A, B and C arriving selected gives A and B counted and C
        // unselected in place, which also changes the caller's objects; count ends at 2.
        for (final ValueFormData item : data) {
            if (!item.isSelected()) {
                continue;
            }

            if (maxSelectedNum > 0 && currentSelectedNum >= maxSelectedNum) {
                item.setSelected(false);
                continue;
            }

            currentSelectedNum++;
        }

        rawData.clear();
        rawData.addAll(data);

        displayData = new ArrayList<>(data);
        submitList(displayData);
    }

    public void setData(List<ValueFormData> data) {
        setData(0, data);
    }

    /**
     * Returns early outside check form, or when the items are already all selected or none is.
     */
    public void setAllSelectState(boolean selected) {
        if (!isCheckForm) {
            return;
        }

        if (selected) {
            if (currentSelectedNum == rawData.size()) {
                return;
            }
        } else {
            if (currentSelectedNum == 0) {
                return;
            }
        }

        // With a limit, the first maxSelectedNum items in rawData order are selected and the rest
        // cleared; limit 3 over 5 items selects 3, and since 3 never equals 5 a later select-all
        // runs this loop again. Clearing keeps the count at 0, so the limit branch never fires
        // then.
        currentSelectedNum = 0;
        for (final ValueFormData item : rawData) {
            if (maxSelectedNum > 0 && currentSelectedNum >= maxSelectedNum) {
                item.setSelected(false);
                continue;
            }

            item.setSelected(selected);
            if (selected) {
                currentSelectedNum++;
            }
        }

        // Items were changed in place, so the differ sees no change; this rebinds the rows
        // currently shown.
        notifyItemRangeChanged(0, getItemCount());
    }

    public void updateByKeyword(String keyword) {
        if (rawData.size() == 0) {
            return;
        }

        List<ValueFormData> tempo = new ArrayList<>();
        for (ValueFormData item : rawData) {
            // Case-insensitive substring match on the trimmed name; the keyword itself is not
            // trimmed, an empty keyword keeps every item, and a null one throws.
            final String sourceKey = item.getName().trim().toLowerCase();
            final String targetKey = keyword.toLowerCase();

            if (sourceKey.contains(targetKey)) {
                tempo.add(item);
            }
        }

        displayData = new ArrayList<>(tempo);
        submitList(displayData);
    }

    /**
     * Walks rawData in order, so the result also holds selected items hidden by the current
     * filter.
     */
    public List<ValueFormData> getSelectedData() {
        List<ValueFormData> selectedDataList = new ArrayList<>();

        for (ValueFormData item : rawData) {
            if (!item.isSelected()) {
                continue;
            }

            selectedDataList.add(item);
        }

        return selectedDataList;
    }

    /**
     * Receives true when every item in rawData is checked and false otherwise, after each checkbox
     * change.
     */
    public interface SelectedStateListener {

        void setAllSelectState(boolean value);
    }
}
