/*
 * Replaces createTextInputLayout in three dynamic item views (digital, string, switch value) so
 * that each gets its own TextInputLayout whose setError shows an error toast instead of inline
 * error text. The around advices bind only the context through args(context) and never proceed, so
 * the original factory bodies do not run. Digital and string layouts fill the parent in both
 * directions, while the switch value layout also gets an 8dp top margin.
 */
package com.privobex.fawjf.sdk.aop;

import android.content.Context;
import android.content.res.Resources;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;
import com.zendador.cloud.platform.strategy.core.kit.widget.toast.Toaster;

import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class TextInputAspect extends BaseAspect{
    protected static final String DYNAMIC_NAME = "execution( * com.zendador.cloud.platform.strategy.core.widget.test.dynamic";

    @Pointcut(DYNAMIC_NAME + ".DigitalItemView.createTextInputLayout(..))")
    public void createDigitalItemViewTextInputLayout() {
    }

    @Pointcut(DYNAMIC_NAME + ".StringItemView.createTextInputLayout(..))")
    public void createStringItemViewTextInputLayout() {
    }

    @Pointcut(DYNAMIC_NAME + ".SwitchValueItemView.createTextInputLayout(..))")
    public void createSwitchValueItemViewTextInputLayout() {
    }

    /**
     * args(context) binds the single argument, so the match applies only when
     * createTextInputLayout takes exactly one Context-compatible parameter.
     */
    @Around(argNames = "context", value = "createDigitalItemViewTextInputLayout() && args(context)")
    public TextInputLayout createDigitalItemViewTextInputLayout(Context context) throws Throwable {
        TextInputLayout layout = new TextInputLayout(context) {
            @Override
            public void setError(@Nullable CharSequence error) {
                // A null error does nothing, and super is never called, so no inline error is ever
                // shown on the layout; each non-null error is a separate toast.
                if (error != null) {
                    Toaster.error(context, error).show();
                }
            }
        };
        layout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
        ));
        return layout;
    }

    /**
     * Same layout and toast behaviour as the digital item view, for the string item view.
     */
    @Around(argNames = "context", value = "createStringItemViewTextInputLayout() && args(context)")
    public TextInputLayout createStringItemViewTextInputLayout(Context context) throws Throwable {
        TextInputLayout layout = new TextInputLayout(context) {
            @Override
            public void setError(@Nullable CharSequence error) {
                if (error != null) {
                    Toaster.error(context, error).show();
                }
            }
        };
        layout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
        ));
        return layout;
    }

    /**
     * Same toast behaviour for the switch value item view; only the layout params differ.
     */
    @Around(argNames = "context", value = "createSwitchValueItemViewTextInputLayout() && args(context)")
    public TextInputLayout createSwitchValueItemViewTextInputLayout(Context context) throws Throwable {
        TextInputLayout layout = new TextInputLayout(context) {
            @Override
            public void setError(@Nullable CharSequence error) {
                if (error != null) {
                    Toaster.error(context, error).show();
                }
            }
        };
        // Density comes from the system resources, not from the passed context; 8dp becomes pixels
        // with rounding, e.g. density 2.0 gives 8*2+0.5=16.5, cast to 16, and density 1.5 gives
        // 12.5, cast to 12.
        float mDensity = Resources.getSystem().getDisplayMetrics().density;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
        );
        lp.setMargins(0, (int) (8 * mDensity + 0.5f), 0, 0);
        layout.setLayoutParams(lp);
        return layout;
    }
}
