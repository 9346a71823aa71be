package com.zendador.cloud.platform.strategy.core.widget.test.dynamic;

import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dynamic.DynamicParameterInfoEntity;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.tools.ItemStyleVerifyTools;

/**
 * One input of a dynamic test: its value field in the text input layout that the item view creates
 * (createTextInputLayout, which TextInputAspect advises), labelled with the parameter's name.
 */
public abstract class DynamicItemView extends LinearLayout {

    protected final DynamicParameterInfoEntity parameterInfo;
    protected final TextInputLayout textInputLayout;
    protected final TextInputEditText etValue;

    protected DynamicItemView(Context context, DynamicParameterInfoEntity parameterInfo) {
        super(context);
        setOrientation(VERTICAL);
        this.parameterInfo = parameterInfo;
        textInputLayout = createTextInputLayout(context);
        textInputLayout.setHint(parameterInfo.name);
        etValue = new TextInputEditText(textInputLayout.getContext());
        etValue.setId(R.id.et_value);
        etValue.setText(parameterInfo.value);
        textInputLayout.addView(etValue);
        addView(textInputLayout);
    }

    protected abstract TextInputLayout createTextInputLayout(Context context);

    /** The entered value; one that fails verification is shown as the field's error and thrown. */
    public String getValue() throws ItemStyleVerifyTools.VerifyException {
        String value = etValue.getText().toString().trim();
        try {
            verifyValue(value);
        } catch (ItemStyleVerifyTools.VerifyException e) {
            textInputLayout.setError(e.getError());
            throw e;
        }
        textInputLayout.setError(null);
        return value;
    }

    protected void verifyValue(String value) throws ItemStyleVerifyTools.VerifyException {
    }
}
