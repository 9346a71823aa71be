package com.zendador.cloud.platform.strategy.core.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;

/** A dialog whose content view (onBindLayoutId) is made when it is constructed, so its setters work before show(). */
public abstract class BaseAppCompatDialog extends AppCompatDialog {

    public BaseAppCompatDialog(@NonNull Context context) {
        super(context);
        initContent();
    }

    public BaseAppCompatDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initContent();
    }

    protected BaseAppCompatDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initContent();
    }

    private void initContent() {
        View view = LayoutInflater.from(getContext()).inflate(onBindLayoutId(), null);
        setContentView(view);
        onViewCreated(view);
    }

    protected abstract int onBindLayoutId();

    protected abstract void onViewCreated(View view);
}
