/*
 * Adds nothing to AppCompatSpinner; both constructors pass straight through, so this is the kit's
 * spinner type for layouts and code.
 */
package com.zendador.cloud.platform.strategy.core.kit.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/** The kit's spinner (AppCompat spinner). */
public class CompatSpinner extends AppCompatSpinner {

    public CompatSpinner(Context context) {
        super(context);
    }

    public CompatSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
