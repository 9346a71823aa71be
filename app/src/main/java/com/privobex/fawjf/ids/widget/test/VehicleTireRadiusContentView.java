/*
 * Shows one numeric tire-radius parameter for a dynamic test. The user either picks a preset from
 * a spinner or types a value in millimetres, and the value is checked against the parameter's
 * minimum and maximum. onDisplay must run first: it takes a private copy of the given
 * DynamicInfoEntity, inflates the layout and wires up the spinner and the text watcher. A spinner
 * choice writes into the text field, and the text watcher strips the "mm" suffix, verifies the
 * number and stores it in the copy's first parameter. getDynamicInfo verifies the field again
 * before returning the copy, and validation errors show as toasts.
 */
package com.privobex.fawjf.ids.widget.test;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ContentEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dynamic.DynamicInfoEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dynamic.DynamicParameterInfoEntity;
import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.sdk.core.bridge.assist.Check;
import com.zendador.cloud.platform.strategy.core.domain.UpdateProgressInfoEntity;
import com.zendador.cloud.platform.strategy.core.kit.common.adapters.SimpleSpinnerAdapter;
import com.zendador.cloud.platform.strategy.core.kit.widget.CompatSpinner;
import com.zendador.cloud.platform.strategy.core.kit.widget.toast.Toaster;
import com.zendador.cloud.platform.strategy.core.tools.ItemStyleVerifyTools;
import com.zendador.cloud.platform.strategy.core.widget.test.DynamicTestContentView;
import com.privobex.fawjf.ids.R;

import java.math.BigDecimal;
import java.util.Map;

/**
 * 轮胎半径 ContentView
 */
public class VehicleTireRadiusContentView
        extends DynamicTestContentView<Map<Integer, String>, UpdateProgressInfoEntity, DynamicTestContentView.ExecuteResult<String>> {

    /**
     * The first parameter inside mDynamicInfo, so setting its value also changes what
     * getDynamicInfo returns. It stays null until onDisplay runs, and verifyValue reports a
     * configuration error in that case.
     */
    private DynamicParameterInfoEntity dynamicParameterInfo;
    private TextInputLayout textInputLayout;
    private TextInputEditText etValue;
    /**
     * A copy made with Gson from the entity passed to onDisplay; the caller's object is not edited
     * by this view.
     */
    private DynamicInfoEntity mDynamicInfo;

    public VehicleTireRadiusContentView(Context context) {
        super(context);
    }


    /**
     * Checks the text now in the field rather than the stored value, so an out-of-range entry is
     * rejected here even though the watcher has already written it into the copy. etValue is
     * assigned only in onDisplay, so calling this earlier throws a NullPointerException.
     */
    @Override
    public DynamicInfoEntity getDynamicInfo() throws ItemStyleVerifyTools.VerifyException {
        // replace removes every "mm", so "330mm" becomes "330" before it is parsed as a decimal.
        String newValue = etValue.getText().toString().trim().replace("mm", "");

        try {
            verifyValue(newValue);
        } catch (ItemStyleVerifyTools.VerifyException e) {
            String error = e.getError();
            if (!TextUtils.isEmpty(error)) {
                Toaster.error(getContext(), error).show();
            }
            // The exception is rethrown after the toast so the caller can stop on invalid input; a
            // blank message only skips the toast.
            throw e;
        }
        return mDynamicInfo;
    }

    @Override
    protected void onDisplay(DynamicInfoEntity dynamicInfo) {
        mViewHolder.settingButton.setVisibility(View.VISIBLE);
        // Converting to JSON and back gives a deep copy, so setting style and parameter values
        // below leaves the caller's dynamicInfo unchanged.
        String $DynamicInfo = GsonConvertFactory.getInstance().toJson(dynamicInfo);
        mDynamicInfo = GsonConvertFactory.getInstance().fromJson($DynamicInfo, DynamicInfoEntity.class);
        mDynamicInfo.style = 1;
        // Only the first parameter is used; an empty parameter list makes get(0) throw.
        this.dynamicParameterInfo = mDynamicInfo.dynamicParameterInfos.get(0);

        LayoutInflater.from(getContext()).inflate(R.layout.layout_vehicle_tire_radius, this, true);
        CompatSpinner spinner = findViewById(R.id.spinner);
        textInputLayout = findViewById(R.id.text_input_layout);
        etValue = findViewById(R.id.et_value);
        // The hint shows the configured bounds as raw strings, just as verifyValue later parses
        // them.
        etValue.setHint(getResources().getString(R.string.dynamic_test_label_input_range,
                dynamicParameterInfo.minValue, dynamicParameterInfo.maxValue));

        SimpleSpinnerAdapter<ContentEntity> spinnerAdapter = new SimpleSpinnerAdapter<ContentEntity>(getContext()) {
            @Override
            protected String getItemContent(ContentEntity entity) {
                return entity.content;
            }
        };
        spinnerAdapter.setList(dynamicParameterInfo.content);
        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Object item = spinner.getSelectedItem();
                if (item instanceof ContentEntity) {
                    ContentEntity content = (ContentEntity) item;
                    // A preset with an empty value means free input, so the field is cleared and
                    // unlocked. Any other preset locks the field and writes its value with an "mm"
                    // suffix, e.g. "330" becomes "330mm". That change fires afterTextChanged,
                    // which strips the suffix, verifies the number and stores "330".
                    if (Check.isEmpty(content.value)) {
                        etValue.setText("");
                        etValue.setEnabled(true);
                    } else {
                        etValue.setEnabled(false);
                        etValue.setText(String.format("%smm", content.value));
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        etValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String newValue = s.toString().trim().replace("mm", "");
                // If only whitespace or "mm" is left, the field is cleared. The nested call sees
                // an empty Editable of length 0 and does nothing further, so the recursion stops
                // there.
                if (TextUtils.isEmpty(newValue)) {
                    if (s.length() > 0) etValue.setText(null);
                } else {
                    try {
                        verifyValue(newValue);
                        dynamicParameterInfo.value = newValue;
                    } catch (ItemStyleVerifyTools.VerifyException e) {
                        String error = e.getError();
                        if (!TextUtils.isEmpty(error)) {
                            Toaster.error(getContext(), error).show();
                        }
                    }
                    // This is the same object as dynamicParameterInfo, so the stripped text is
                    // stored whether or not verifyValue accepted it; getDynamicInfo performs the
                    // check that rejects it.
                    mDynamicInfo.dynamicParameterInfos.get(0).value = newValue;
                }
            }
        });
    }


    /**
     * Runs its checks in a fixed order: configuration present, max and min parse as decimals,
     * input not empty, input parses, then the range. The first check that fails throws with a
     * localised message. On success it returns true; it never returns false.
     */
    protected boolean verifyValue(String value) throws ItemStyleVerifyTools.VerifyException {
        if (dynamicParameterInfo == null) {
            String error = getResources().getString(R.string.detection_dynamic_test_parameter_item_tips_configuration_data_exception);
            throw new ItemStyleVerifyTools.VerifyException(error);
        }
        String name = dynamicParameterInfo.name;
        String maxValue = dynamicParameterInfo.maxValue;
        String minValue = dynamicParameterInfo.minValue;
        BigDecimal maxDecimal;
        try {
            maxDecimal = new BigDecimal(maxValue);
        } catch (Exception e) {
            String error = getResources().getString(R.string.detection_dynamic_test_parameter_item_tips_max_value_data_exception, name, maxValue);
            throw new ItemStyleVerifyTools.VerifyException(error);
        }
        BigDecimal minDecimal;
        try {
            minDecimal = new BigDecimal(minValue);
        } catch (Exception e) {
            String error = getResources().getString(R.string.detection_dynamic_test_parameter_item_tips_min_value_data_exception, name, minValue);
            throw new ItemStyleVerifyTools.VerifyException(error);
        }
        if (Check.isEmpty(value)) {
            String error = getResources().getString(R.string.detection_dynamic_test_parameter_item_tips_please_input_value, minValue, maxValue);
            throw new ItemStyleVerifyTools.VerifyException(error);
        }
        BigDecimal currentDecimal;
        try {
            currentDecimal = new BigDecimal(value);
        } catch (Exception e) {
            String error = getResources().getString(R.string.detection_dynamic_test_parameter_item_tips_input_decimal_value_exception);
            throw new ItemStyleVerifyTools.VerifyException(error);
        }
        // compareTo ignores scale and both bounds are inclusive. With min "300" and max "400", an
        // input of "400.0" equals the maximum and passes, while "400.5" is rejected here.
        if (currentDecimal.compareTo(maxDecimal) > 0) {
            String error = getResources().getString(R.string.detection_dynamic_test_parameter_item_tips_cannot_more_than_max_value, maxDecimal.toPlainString());
            throw new ItemStyleVerifyTools.VerifyException(error);
        }
        if (currentDecimal.compareTo(minDecimal) < 0) {
            String error = getResources().getString(R.string.detection_dynamic_test_parameter_item_tips_cannot_less_than_min_value, minDecimal.toPlainString());
            throw new ItemStyleVerifyTools.VerifyException(error);
        }
        return true;
    }
}
