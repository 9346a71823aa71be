package com.zendador.cloud.platform.strategy.core.kit.base.presenter;

import android.content.Context;

import com.zendador.cloud.platform.strategy.core.kit.base.UiHelper;
import com.zendador.nucleus.factory.PresenterFactory;

/**
 * Wraps a view's presenter factory and hands each presenter the view's context and one shared
 * UiHelper. After destroy the context is gone and new helpers have none.
 */
public class ContextPresenterFactoryImpl<P extends BasePresenter> implements PresenterFactory<P> {

    private final PresenterFactory<P> factory;
    private Context context;
    private UiHelper uiHelper;

    private ContextPresenterFactoryImpl(Context context, PresenterFactory<P> factory) {
        this.context = context;
        this.factory = factory;
    }

    public static <P extends BasePresenter> ContextPresenterFactoryImpl<P> create(Context context, PresenterFactory<P> factory) {
        return new ContextPresenterFactoryImpl<>(context, factory);
    }

    @Override
    public P createPresenter() {
        if (factory == null) {
            return null;
        }
        P presenter = factory.createPresenter();
        presenter.factory = this;
        return presenter;
    }

    /** Hands a presenter kept over a configuration change to this factory, the recreated view's. */
    public P adopt(P presenter) {
        if (presenter != null) {
            presenter.factory = this;
        }
        return presenter;
    }

    public Context getContext() {
        return context;
    }

    public UiHelper provideUiHelper() {
        if (uiHelper == null) {
            uiHelper = new UiHelper(context);
        }
        return uiHelper;
    }

    public void destroy() {
        if (uiHelper != null) {
            uiHelper.destroy();
        }
        uiHelper = null;
        context = null;
    }
}
