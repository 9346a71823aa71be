package com.zendador.cloud.platform.strategy.core.widget.test;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dynamic.DynamicInfoEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dynamic.DynamicParameterInfoEntity;

import java.util.ArrayList;
import java.util.List;

/** The inputs of a dynamic test, one field per parameter, and the settings button that applies them. */
public class DynamicTestPanel extends LinearLayout {

    public final DynamicTestContentView.ViewHolder mViewHolder;
    private final List<EditText> fields = new ArrayList<>();
    private DynamicInfoEntity dynamicInfo;

    public DynamicTestPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The settings button has no art here: a word shows it.
        Button settings = new Button(context);
        settings.setText(R.string.parameter_monitor_setting);
        mViewHolder = new DynamicTestContentView.ViewHolder(settings);
        addView(mViewHolder.settingButton);
    }

    public void display(DynamicInfoEntity dynamicInfo) {
        this.dynamicInfo = dynamicInfo;
        for (EditText field : fields) {
            removeView(field);
        }
        fields.clear();
        if (dynamicInfo.dynamicParameterInfos != null) {
            for (DynamicParameterInfoEntity info : dynamicInfo.dynamicParameterInfos) {
                EditText field = new EditText(getContext());
                field.setHint(info.name);
                field.setText(info.value);
                fields.add(field);
                addView(field, getChildCount() - 1);
            }
        }
    }

    /** The shown test with the entered values. */
    public DynamicInfoEntity getDynamicInfo() {
        for (int i = 0; i < fields.size(); i++) {
            dynamicInfo.dynamicParameterInfos.get(i).value = fields.get(i).getText().toString().trim();
        }
        return dynamicInfo;
    }
}
