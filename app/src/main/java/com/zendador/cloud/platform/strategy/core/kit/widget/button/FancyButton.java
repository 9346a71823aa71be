/*
 * Adds nothing to AppCompatButton; both constructors pass straight through, so this is only the
 * kit's button type.
 */
package com.zendador.cloud.platform.strategy.core.kit.widget.button;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/** The kit's button. */
public class FancyButton extends AppCompatButton {

    public FancyButton(Context context) {
        super(context);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
