/*
 * Input whose value is picked from the parameter's content list. A spinner placed above the field
 * shows each entry's content text. Selecting an entry writes that entry's value into the disabled
 * field, which getValue then reads and returns.
 */
package com.zendador.cloud.platform.strategy.core.widget.test.dynamic;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.google.android.material.textfield.TextInputLayout;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ContentEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dynamic.DynamicParameterInfoEntity;
import com.zendador.cloud.platform.strategy.core.kit.common.adapters.SimpleSpinnerAdapter;
import com.zendador.cloud.platform.strategy.core.kit.widget.CompatSpinner;

/** A dynamic test input switched among the parameter's values (its content): the chosen one fills the field. */
public class SwitchValueItemView extends DynamicItemView {

    public SwitchValueItemView(Context context, DynamicParameterInfoEntity parameterInfo) {
        super(context, parameterInfo);
        // Disabled so the value comes only from the spinner, or from the parameter's initial value
        // set by the base constructor.
        etValue.setEnabled(false);
        SimpleSpinnerAdapter<ContentEntity> adapter = new SimpleSpinnerAdapter<ContentEntity>(context) {
            @Override
            protected String getItemContent(ContentEntity entity) {
                return entity.content;
            }
        };
        adapter.setList(parameterInfo.content);
        CompatSpinner spinner = new CompatSpinner(context);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Writes the entry's value, not the displayed content text, so getValue returns
                // the value.
                etValue.setText(adapter.getItem(position).value);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Index 0 puts the spinner before the text input layout that the base constructor added.
        addView(spinner, 0);
    }

    @Override
    protected TextInputLayout createTextInputLayout(Context context) {
        return new TextInputLayout(context);
    }
}
