/*
 * Builds coloured toasts by swapping the standard toast view for a padded TextView on a rounded,
 * tinted background. The preset methods all funnel into custom with white text and tinting on, and
 * differ only in background colour, duration and the icon flag. The returned toast is not shown
 * here; the caller shows it.
 */
package com.zendador.cloud.platform.strategy.core.kit.widget.toast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/** Coloured toasts: normal, info, success, error, or custom colours with an optional icon. */
public final class Toaster {

    /**
     * Colours parsed once when the class loads, from #RRGGBB text into packed ints.
     */
    private static final int NORMAL = Color.parseColor("#353A3E");
    private static final int INFO = Color.parseColor("#3F51B5");
    private static final int SUCCESS = Color.parseColor("#388E3C");
    private static final int ERROR = Color.parseColor("#D50000");

    private Toaster() {
    }

    public static Toast normal(Context context, CharSequence message) {
        return custom(context, message, null, NORMAL, Color.WHITE, Toast.LENGTH_SHORT, false, true);
    }

    public static Toast info(Context context, CharSequence message) {
        return custom(context, message, null, INFO, Color.WHITE, Toast.LENGTH_SHORT, false, true);
    }

    public static Toast success(Context context, CharSequence message) {
        return custom(context, message, null, SUCCESS, Color.WHITE, Toast.LENGTH_SHORT, false, true);
    }

    public static Toast error(Context context, CharSequence message) {
        return error(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast error(Context context, CharSequence message, int duration) {
        return error(context, message, duration, false);
    }

    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return custom(context, message, null, ERROR, Color.WHITE, duration, withIcon, true);
    }

    public static Toast custom(Context context, CharSequence message, Drawable icon, int tintColor, int textColor,
                               int duration, boolean withIcon, boolean shouldTint) {
        // makeText supplies the toast and its duration; its default view is replaced by the
        // setView call below.
        Toast toast = Toast.makeText(context, message, duration);
        TextView view = new TextView(context);
        view.setText(message);
        view.setTextColor(textColor);
        view.setGravity(Gravity.CENTER_VERTICAL);
        // Every spacing derives from 12dp: at density 2.0 the padding is 24px, the vertical
        // padding 12px, the corner radius 24px and the icon gap 12px.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        // Without tinting the text view gets no background at all, and tintColor goes unused.
        if (shouldTint) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(tintColor);
            background.setCornerRadius(padding);
            view.setBackground(background);
        }
        // The icon appears only when the flag is set and a drawable is given; it sits left of the
        // text at its intrinsic size.
        if (withIcon && icon != null) {
            view.setCompoundDrawablePadding(padding / 2);
            view.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        }
        toast.setView(view);
        return toast;
    }
}
