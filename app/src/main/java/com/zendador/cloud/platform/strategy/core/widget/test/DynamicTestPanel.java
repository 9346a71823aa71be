package com.zendador.cloud.platform.strategy.core.widget.test;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import com.privobex.fawjf.ids.widget.test.VehicleTireRadiusContentView;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dynamic.DynamicInfoEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dynamic.DynamicParameterInfoEntity;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.tools.ItemStyleVerifyTools;
import com.zendador.cloud.platform.strategy.core.widget.test.dynamic.DigitalItemView;
import com.zendador.cloud.platform.strategy.core.widget.test.dynamic.DynamicItemView;
import com.zendador.cloud.platform.strategy.core.widget.test.dynamic.StringItemView;
import com.zendador.cloud.platform.strategy.core.widget.test.dynamic.SwitchValueItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings of a dynamic test and the button that applies them: an item view per parameter (a switch among its
 * values, a number in its range, or text), or, for a test of another style than 1, the tire radius entry
 * (VehicleTireRadiusContentView, which hands the test back as style 1).
 */
public class DynamicTestPanel extends LinearLayout {

    public final DynamicTestContentView.ViewHolder mViewHolder;
    private final List<DynamicItemView> items = new ArrayList<>();
    private DynamicTestContentView<?, ?, ?> tireRadius;
    private DynamicInfoEntity dynamicInfo;

    public DynamicTestPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        Button settingButton = new Button(context);
        settingButton.setText(R.string.dynamic_test_setting);
        mViewHolder = new DynamicTestContentView.ViewHolder(settingButton);
        addView(settingButton);
    }

    public void display(DynamicInfoEntity dynamicInfo) {
        this.dynamicInfo = dynamicInfo;
        removeViews(0, getChildCount() - 1);
        items.clear();
        tireRadius = null;
        if (!Integer.valueOf(1).equals(dynamicInfo.style)) {
            tireRadius = new VehicleTireRadiusContentView(getContext());
            tireRadius.display(dynamicInfo);
            // this panel's button applies the entry
            tireRadius.removeView(tireRadius.mViewHolder.settingButton);
            addView(tireRadius, 0);
        } else if (dynamicInfo.dynamicParameterInfos != null) {
            for (DynamicParameterInfoEntity info : dynamicInfo.dynamicParameterInfos) {
                DynamicItemView item = info.content != null && !info.content.isEmpty() ? new SwitchValueItemView(getContext(), info)
                        : TextUtils.isEmpty(info.minValue) || TextUtils.isEmpty(info.maxValue) ? new StringItemView(getContext(), info)
                        : new DigitalItemView(getContext(), info);
                items.add(item);
                addView(item, getChildCount() - 1);
            }
        }
    }

    /** The shown test with the entered values; a value that fails verification is shown and thrown. */
    public DynamicInfoEntity getDynamicInfo() throws ItemStyleVerifyTools.VerifyException {
        if (tireRadius != null) {
            return tireRadius.getDynamicInfo();
        }
        for (int i = 0; i < items.size(); i++) {
            dynamicInfo.dynamicParameterInfos.get(i).value = items.get(i).getValue();
        }
        return dynamicInfo;
    }
}
