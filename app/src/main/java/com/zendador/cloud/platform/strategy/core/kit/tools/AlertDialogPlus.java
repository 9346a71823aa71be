/*
 * Builder-style wrapper that collects a dialog's view and cancelable flag and builds the
 * AlertDialog lazily on the first show.
 */
package com.zendador.cloud.platform.strategy.core.kit.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/** A dialog around a caller's view; the caller wires the view's buttons through getDialog() after show(). */
public class AlertDialogPlus {

    private final AlertDialog.Builder builder;
    private AlertDialog dialog;

    private AlertDialogPlus(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public static AlertDialogPlus create(Context context) {
        return new AlertDialogPlus(context);
    }

    public AlertDialogPlus setView(View view) {
        builder.setView(view);
        return this;
    }

    public AlertDialogPlus setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public void show() {
        // The dialog is built once; later show calls reuse it, so setView or setCancelable after
        // the first show no longer change it.
        if (dialog == null) {
            dialog = builder.create();
        }
        dialog.show();
    }

    /**
     * Null until show has been called.
     */
    public AlertDialog getDialog() {
        return dialog;
    }
}
