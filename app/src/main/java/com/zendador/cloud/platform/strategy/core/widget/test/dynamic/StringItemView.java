/*
 * Free-text variant: it keeps the base name-only hint and the base verifyValue, which accepts
 * anything, so getValue returns the trimmed text and clears the field's error.
 */
package com.zendador.cloud.platform.strategy.core.widget.test.dynamic;

import android.content.Context;

import com.google.android.material.textfield.TextInputLayout;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dynamic.DynamicParameterInfoEntity;

/** A dynamic test input of free text. */
public class StringItemView extends DynamicItemView {

    public StringItemView(Context context, DynamicParameterInfoEntity parameterInfo) {
        super(context, parameterInfo);
    }

    @Override
    protected TextInputLayout createTextInputLayout(Context context) {
        return new TextInputLayout(context);
    }
}
