package com.zendador.cloud.platform.strategy.auxiliary_diagnosis.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/** The tab row of the auxiliary diagnosis pages (Material's TabLayout). */
public class CustomTabLayout extends TabLayout {

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
