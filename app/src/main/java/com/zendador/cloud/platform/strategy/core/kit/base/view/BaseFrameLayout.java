/*
 * View-level counterpart of the fragment base. Each constructor wraps the superclass's presenter
 * factory with the view's context. Attaching to a window registers for FinishActivityEvent, which
 * dismisses progress and destroys the factory. Detaching destroys the factory and unregisters.
 */
package com.zendador.cloud.platform.strategy.core.kit.base.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.zendador.cloud.platform.strategy.core.kit.base.UiHelper;
import com.zendador.cloud.platform.strategy.core.kit.base.presenter.BasePresenter;
import com.zendador.cloud.platform.strategy.core.kit.base.presenter.ContextPresenterFactoryImpl;
import com.zendador.nucleus.view.NucleusLayout;

public abstract class BaseFrameLayout<P extends BasePresenter> extends NucleusLayout<P> {

    private FinishActivityEvent finishEvent;
    private ContextPresenterFactoryImpl<P> presenterFactory;

    public BaseFrameLayout(Context context) {
        super(context);
        initPresenterFactory();
    }

    public BaseFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPresenterFactory();
    }

    public BaseFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPresenterFactory();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // One registration per attach; detach clears finishEvent, so a later attach registers
        // again.
        if (isNeedFinishEvent() && finishEvent == null) {
            finishEvent = FinishActivityEvent.get();
            finishEvent.register(this, event -> {
                getUiHelper().dismissProgress();
                destroyPresenterFactory();
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        destroyPresenterFactory();
        if (finishEvent != null) {
            finishEvent.unregister(this);
            finishEvent = null;
        }
    }

    public UiHelper getUiHelper() {
        // Once the factory is gone, this returns a fresh UiHelper with no context.
        return presenterFactory == null ? new UiHelper(null) : presenterFactory.provideUiHelper();
    }

    protected void initPresenterFactory() {
        presenterFactory = ContextPresenterFactoryImpl.create(getContext(), super.getPresenterFactory());
        setPresenterFactory(presenterFactory);
    }

    protected void destroyPresenterFactory() {
        // The factory is kept during a configuration change or when no activity is found. It is
        // only created in the constructors, so once destroyed here it stays null for the rest of
        // this view's life, even after re-attaching.
        Activity activity = getActivity();
        if (activity != null
                && presenterFactory != null
                && !activity.isChangingConfigurations()) {
            presenterFactory.destroy();
            presenterFactory = null;
        }
    }

    /**
     * 是否需要注册页面结束事件
     *
     * @return 如果返回true，则会在onAttachedToWindow中注册事件，并在onDetachedFromWindow中解除
     */
    public boolean isNeedFinishEvent() {
        return true;
    }
}
