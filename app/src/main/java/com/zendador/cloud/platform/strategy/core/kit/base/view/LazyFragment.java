/*
 * Splits fragment setup into two steps: onCreateViewLazy runs with the onCreate bundle once the
 * view is inflated, and onDisplayLazy runs when BaseFragment's delayed display timer fires after
 * the first resume.
 */
package com.zendador.cloud.platform.strategy.core.kit.base.view;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.zendador.cloud.platform.strategy.core.kit.base.presenter.BasePresenter;

/** Fragment that builds its content from the created view and starts it on the delayed first display. */
public abstract class LazyFragment<P extends BasePresenter> extends BaseFragment<P> {

    private Bundle savedState;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Kept before super.onCreate because onViewCreated(View) gets no bundle, yet must pass
        // this one on to onCreateViewLazy.
        savedState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onViewCreated(View view) {
        onCreateViewLazy(savedState);
    }

    @Override
    protected void onDisplay() {
        onDisplayLazy();
    }

    public View getCreatedView() {
        return mView;
    }

    protected abstract void onCreateViewLazy(Bundle savedInstanceState);

    protected abstract void onDisplayLazy();
}
