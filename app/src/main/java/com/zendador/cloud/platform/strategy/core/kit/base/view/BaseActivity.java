/*
 * Base activity for presenter-driven screens. Before the superclass's onCreate runs, it installs a
 * ContextPresenterFactoryImpl that wraps the superclass's factory, and getPresenter, getUiHelper
 * and teardown all go through that one factory. After creation it fixes the orientation, and it
 * can keep the screen on and color the status bar through overridable hooks. Every
 * startActivity(Intent) and finish() plays a paired slide animation. On API 23 and up, each
 * instance calls onRequestPermissions on its first resume.
 */
package com.zendador.cloud.platform.strategy.core.kit.base.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;

import com.bless.base.app.Operation;
import com.zendador.cloud.platform.strategy.core.kit.R;
import com.zendador.cloud.platform.strategy.core.kit.base.UiHelper;
import com.zendador.cloud.platform.strategy.core.kit.base.presenter.BasePresenter;
import com.zendador.cloud.platform.strategy.core.kit.base.presenter.ContextPresenterFactoryImpl;
import com.zendador.cloud.platform.strategy.core.kit.common.language.LanguageManager;
import com.zendador.cloud.platform.strategy.core.kit.tools.DeviceManager;
import com.zendador.nucleus.view.NucleusAppCompatActivity;

/**
 * Activity父类
 *
 */
public abstract class BaseActivity<P extends BasePresenter> extends NucleusAppCompatActivity<P> implements IBaseView {

    private ContextPresenterFactoryImpl<P> mPresenterFactory;
    private boolean mHasPermissionRequested = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context goes through LanguageManager before the framework stores it, so this
        // activity's resources come from the wrapped context.
        super.attachBaseContext(LanguageManager.attachBaseContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate, so the wrapped factory is already installed when the
        // superclass's onCreate runs.
        initPresenterFactory();
        super.onCreate(savedInstanceState);
        initConfig();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is a plain field and is not saved state, so each new instance, including one
        // recreated after rotation, requests again on its first resume. Below API 23 the hook
        // never runs unless isNeedRequestPermission is overridden.
        if (isNeedRequestPermission() && !mHasPermissionRequested) {
            mHasPermissionRequested = true;
            onRequestPermissions();
        }
    }

    protected void onRequestPermissions() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden only when the activity is really going away, not on every pause.
        if (isFinishing()) {
            hideSoftInput();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyPresenterFactory();
    }

    protected void initPresenterFactory() {
        // Wraps the superclass's current factory together with this activity and installs the
        // wrapper; getPresenterFactory returns it from here on.
        mPresenterFactory = ContextPresenterFactoryImpl.create(this, super.getPresenterFactory());
        setPresenterFactory(mPresenterFactory);
    }

    protected void destroyPresenterFactory() {
        // Skipped during a configuration change, so a recreate alone does not tear the factory
        // down. Afterwards the field is null, so getPresenter returns the raw presenter and
        // getUiHelper returns an empty helper.
        if (mPresenterFactory != null
                && !isChangingConfigurations()) {
            mPresenterFactory.destroy();
            mPresenterFactory = null;
        }
    }

    @Override
    public ContextPresenterFactoryImpl<P> getPresenterFactory() {
        return mPresenterFactory;
    }

    @Override
    public P getPresenter() {
        // A presenter kept over a configuration change reaches this activity, not the old one.
        P presenter = super.getPresenter();
        return mPresenterFactory == null ? presenter : mPresenterFactory.adopt(presenter);
    }

    @Override
    public void onBackPressed() {
        // Back presses go through getOperation().finish() instead of the default handling.
        getOperation().finish();
    }

    public void forward(Class<? extends Activity> activityClass) {
        forward(activityClass.getName());
    }

    protected void forward(Class<? extends Activity> activityClass, Operation.AnimaType animaType) {
        forward(activityClass.getName(), animaType);
    }

    protected void forward(String className) {
        forward(className, Operation.AnimaType.LEFT_RIGHT);
    }

    protected void forward(String className, Operation.AnimaType animaType) {
        getOperation().forward(className, animaType);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // The new screen slides in from the right and this one out to the left; animinFinish plays
        // the mirror pair.
        overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);
    }

    @Override
    public void finish() {
        animinFinish();
    }

    public void animinFinish() {
        super.finish();
        overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
    }

    public void hideSoftInput() {
        DeviceManager.hideSoftInput(this);
    }

    protected void initConfig() {
        // Orientation is fixed either way: portrait by default, landscape when a subclass returns
        // false.
        if (isScreenOrientationPortrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if (isKeepScreenOn()) {
            //保持屏幕亮度
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // This is off by default. setStatusBarColor needs API 21, and the color only shows once
        // translucent status is cleared and the window draws the system bar backgrounds.
        if (isConfigSystemBarColor() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(configSystemBarColor());
            }
        }
    }

    /*设置状态栏的颜色*/
    @ColorInt
    protected int configSystemBarColor() {
        // API 23 and up use Context.getColor, older versions the Resources call; any failure, such
        // as a missing resource, falls back to Color.GRAY.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return getColor(R.color.theme_color_primary);
            } else {
                return getResources().getColor(R.color.theme_color_primary);
            }
        } catch (Exception e) {
            return Color.GRAY;
        }
    }

    protected boolean isConfigSystemBarColor() {
        return false;
    }

    protected boolean isKeepScreenOn() {
        return false;
    }

    public Context getContext() {
        return this;
    }

    @Override
    public UiHelper getUiHelper() {
        ContextPresenterFactoryImpl<P> factory = getPresenterFactory();
        // Without a factory, each call builds a fresh UiHelper with no context, so callers still
        // get a helper after teardown.
        return factory == null ? new UiHelper(null) : factory.provideUiHelper();
    }

    /***
     * 是否需要请求权限
     */
    public boolean isNeedRequestPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 是否需要注册页面结束事件
     */
    public boolean isNeedFinishEvent() {
        return true;
    }

    /**
     * 屏幕方向是否为竖屏,默认为true
     */
    protected boolean isScreenOrientationPortrait() {
        return true;
    }
}
