package com.zendador.cloud.platform.strategy.core.widget.test;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dynamic.DynamicInfoEntity;
import com.zendador.cloud.platform.strategy.core.tools.ItemStyleVerifyTools;

/**
 * The entry part of a dynamic test: shows a test's parameters (onDisplay) and hands back the
 * entered values (getDynamicInfo). The settings button stays hidden unless a subclass shows it.
 */
public abstract class DynamicTestContentView<I, P, R extends DynamicTestContentView.ExecuteResult<String>> extends LinearLayout {

    public final ViewHolder mViewHolder;

    public DynamicTestContentView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        mViewHolder = new ViewHolder(new ImageButton(context));
        mViewHolder.settingButton.setVisibility(View.GONE);
    }

    public void display(DynamicInfoEntity dynamicInfo) {
        removeAllViews();
        addView(mViewHolder.settingButton);
        onDisplay(dynamicInfo);
    }

    protected abstract void onDisplay(DynamicInfoEntity dynamicInfo);

    public abstract DynamicInfoEntity getDynamicInfo() throws ItemStyleVerifyTools.VerifyException;

    public static class ViewHolder {
        public final View settingButton;

        public ViewHolder(View settingButton) {
            this.settingButton = settingButton;
        }
    }

    /** The outcome of a test run. */
    public static class ExecuteResult<T> {
        public T result;
    }
}
