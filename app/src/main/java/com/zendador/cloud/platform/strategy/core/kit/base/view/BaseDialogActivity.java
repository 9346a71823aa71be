/*
 * Activity shown as a dialog-sized window. It sets the window width to 60% of the display, ignores
 * taps outside, inflates the subclass's layout and passes the decor view to onViewCreated. Back
 * presses are dropped unless enableBackKey returns true.
 */
package com.zendador.cloud.platform.strategy.core.kit.base.view;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.zendador.cloud.platform.strategy.core.kit.common.language.LanguageManager;

public abstract class BaseDialogActivity extends BaseCompatActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageManager.attachBaseContext(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        // Example: a display 1080 pixels wide gives (int)(1080 * 0.6) = 648; only the width
        // changes.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        //设置对话框宽度
        params.width = (int) (displayMetrics.widthPixels * 0.6d);
        getWindow().setAttributes(params);
        setFinishOnTouchOutside(false);

        int layoutId = onBindLayoutId();
        // A layout id of 0 skips both setContentView and onViewCreated.
        if (layoutId != 0) {
            setContentView(layoutId);
            onViewCreated(getContentView());
        }
    }

    public View getContentView() {
        // Returns the decor view, which contains the inflated layout root but is not that root.
        return getWindow().getDecorView();
    }

    protected abstract int onBindLayoutId();

    protected abstract void onViewCreated(View view);

    @Override
    public void onBackPressed() {
        if (!enableBackKey()) {
            return;
        }
        super.onBackPressed();
    }

    protected boolean enableBackKey() {
        return false;
    }
}
