/*
 * Each call returns a new LayoutParams object. Only the size and touch handling depend on the two
 * switches; the type, format and other flags are fixed.
 */
package com.privobex.fawjf.ids.widget.floatView;

import android.graphics.PixelFormat;
import android.os.Build;
import android.view.WindowManager;

/** Window parameters of the overlay float views: full screen or wrapped, taking touches or passing them on. */
public class FloatWindowParamManager {

    public static WindowManager.LayoutParams getFloatLayoutParam(boolean fullScreen, boolean touchable) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Android O and later use TYPE_APPLICATION_OVERLAY; earlier versions use TYPE_PHONE,
        // because the overlay type only exists from O on.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input stays with the window underneath. Layout in screen places
        // the window against the whole screen.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        if (!touchable) {
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }
        params.width = fullScreen ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = fullScreen ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }
}
