package com.zendador.cloud.platform.strategy.core.business.binding;

import android.content.Context;
import android.view.View;

/** Holds the views of one screen or dialog, looked up from its root view. */
public class ViewHolder {

    public final View mView;

    public ViewHolder(View view) {
        this.mView = view;
    }

    public Context $context() {
        return mView.getContext();
    }
}
