/*
 * Holds the views of one OBD value form row, found once when the row is created. bind fills only
 * the three text fields. The checkbox and the layout around it are handed out through getters, so
 * their state and listeners are left to the caller.
 */
package com.zendador.cloud.platform.strategy.core.ui.adapters.obdInfo;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.domain.obdInfo.ValueFormData;

/** Row of the OBD value form: name, value, unit and a checkbox. */
public class OBDValueFormDataViewHolder extends RecyclerView.ViewHolder {
    private final TextView nameTv;
    private final TextView valueTv;
    private final TextView unitTv;
    private final CheckBox checkBox;
    private final View checkBoxLayout;

    public OBDValueFormDataViewHolder(View itemView) {
        super(itemView);
        nameTv = itemView.findViewById(R.id.obd_info_form_name);
        valueTv = itemView.findViewById(R.id.obd_info_form_value);
        unitTv = itemView.findViewById(R.id.obd_info_form_unit);
        checkBox = itemView.findViewById(R.id.obd_info_form_check);
        checkBoxLayout = itemView.findViewById(R.id.obd_info_form_check_layout);
    }

    /**
     * The texts are replaced on every bind, so a reused row shows only the new data. The checkbox
     * keeps its last state until the caller sets it.
     */
    public void bind(ValueFormData data) {
        nameTv.setText(data.getName());
        valueTv.setText(data.getValue());
        unitTv.setText(data.getUnit());
    }

    public TextView getValueTv() {
        return valueTv;
    }

    public TextView getUnitTv() {
        return unitTv;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public View getCheckBoxLayout() {
        return checkBoxLayout;
    }
}
