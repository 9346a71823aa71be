package com.zendador.cloud.platform.strategy.core.modules.repository.widget;

import android.app.Activity;
import android.content.Context;

import com.zendador.cloud.platform.strategy.core.widget.dialog.FakeDialog;

/** A FakeDialog without buttons that shows a loading text (updated with the download progress). */
public class LoadingFakeDialog extends FakeDialog {

    public LoadingFakeDialog(Context context) {
        super(context);
        setPositiveText((String) null);
        setNegativeText((String) null);
    }

    public void show(String text, Activity activity, int container) {
        setMessage(text);
        show(activity, container);
    }

    public void setLoadingText(String text) {
        setMessage(text);
    }
}
