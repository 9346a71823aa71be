/*
 * Every constructor calls init, so the subclass's layout is inflated, set as content and passed to
 * onViewCreated while the dialog is still being constructed. Subclass fields set in their
 * declarations or in the subclass constructor are not yet assigned when onBindLayoutId and
 * onViewCreated run.
 */
package com.zendador.cloud.platform.strategy.core.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

/** A dialog whose content is the subclass's layout, inflated and bound (onViewCreated) on construction. */
public abstract class BaseAppCompatDialog extends AppCompatDialog {

    public BaseAppCompatDialog(Context context) {
        super(context);
        init();
    }

    public BaseAppCompatDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    protected BaseAppCompatDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        // Inflated with no parent, so any layout params on the layout's root element are dropped.
        View view = LayoutInflater.from(getContext()).inflate(onBindLayoutId(), null);
        setContentView(view);
        onViewCreated(view);
    }

    protected abstract int onBindLayoutId();

    protected abstract void onViewCreated(View view);
}
