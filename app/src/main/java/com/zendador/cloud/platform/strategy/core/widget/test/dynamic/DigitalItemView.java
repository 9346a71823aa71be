/*
 * Numeric variant of the dynamic test input. It opens a signed decimal keyboard and extends the
 * hint with the allowed range. Its verifyValue receives the trimmed text from the base getValue
 * and checks it against both bounds as BigDecimal, so values like 0.1 compare exactly.
 */
package com.zendador.cloud.platform.strategy.core.widget.test.dynamic;

import android.content.Context;
import android.text.InputType;

import com.google.android.material.textfield.TextInputLayout;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dynamic.DynamicParameterInfoEntity;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.tools.ItemStyleVerifyTools;

import java.math.BigDecimal;

/** A dynamic test input of a number from the parameter's minimum to its maximum (both inclusive). */
public class DigitalItemView extends DynamicItemView {

    public DigitalItemView(Context context, DynamicParameterInfoEntity parameterInfo) {
        super(context, parameterInfo);
        etValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        // Replaces the base's name-only hint; minValue and maxValue appear as the raw strings
        // received.
        textInputLayout.setHint(parameterInfo.name + " " + getResources().getString(R.string.dynamic_test_label_input_range,
                parameterInfo.minValue, parameterInfo.maxValue));
    }

    /**
     * Runs from the base constructor before this class's constructor body, so it must not use
     * fields set there.
     */
    @Override
    protected TextInputLayout createTextInputLayout(Context context) {
        return new TextInputLayout(context);
    }

    @Override
    protected void verifyValue(String value) throws ItemStyleVerifyTools.VerifyException {
        // Bounds are parsed before the input is checked, so a malformed bound is reported even for
        // an empty field.
        BigDecimal min = decimal(parameterInfo.minValue, R.string.detection_dynamic_test_parameter_item_tips_min_value_data_exception);
        BigDecimal max = decimal(parameterInfo.maxValue, R.string.detection_dynamic_test_parameter_item_tips_max_value_data_exception);
        if (value.isEmpty()) {
            throw error(R.string.detection_dynamic_test_parameter_item_tips_please_input_value, parameterInfo.minValue, parameterInfo.maxValue);
        }
        BigDecimal current;
        try {
            current = new BigDecimal(value);
        } catch (NumberFormatException e) {
            throw error(R.string.detection_dynamic_test_parameter_item_tips_input_decimal_value_exception);
        }
        // Max is checked first: with min 0 and max 10.5, input 11 reports 10.5, -1 reports 0, and
        // 10.5 itself passes since both bounds are inclusive.
        if (current.compareTo(max) > 0) {
            throw error(R.string.detection_dynamic_test_parameter_item_tips_cannot_more_than_max_value, max.toPlainString());
        }
        if (current.compareTo(min) < 0) {
            throw error(R.string.detection_dynamic_test_parameter_item_tips_cannot_less_than_min_value, min.toPlainString());
        }
    }

    /**
     * RuntimeException covers a malformed bound and also a null one, for which the BigDecimal
     * constructor throws NullPointerException.
     */
    private BigDecimal decimal(String bound, int errorId) throws ItemStyleVerifyTools.VerifyException {
        try {
            return new BigDecimal(bound);
        } catch (RuntimeException e) {
            throw error(errorId, parameterInfo.name, bound);
        }
    }

    private ItemStyleVerifyTools.VerifyException error(int id, Object... args) {
        return new ItemStyleVerifyTools.VerifyException(getResources().getString(id, args));
    }
}
