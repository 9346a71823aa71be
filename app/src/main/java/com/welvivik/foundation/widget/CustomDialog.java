/*
 * Shows a non-cancelable alert with a message and two buttons, and forwards each button press to
 * an optional listener. Callers build the dialog, optionally set the listener through the chained
 * setter, then call showDialog.
 */
package com.welvivik.foundation.widget;

import android.app.AlertDialog;
import android.content.Context;

/** A message with a positive and a negative button. */
public class CustomDialog {
    private final Context context;
    private final String message;
    private final String positive;
    private final String negative;
    private OnDialogListener listener;

    public CustomDialog(Context context, String message, String positive, String negative) {
        this.context = context;
        this.message = message;
        this.positive = positive;
        this.negative = negative;
    }

    public CustomDialog setOnDiaLogListener(OnDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public void showDialog() {
        // setCancelable(false) means back or an outside tap does not close the dialog, so the user
        // has to choose one of the two buttons.
        new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
                .setPositiveButton(positive, (d, w) -> {
                    // Without a listener, a press only closes the dialog.
                    if (listener != null) listener.dialogPositiveListener();
                })
                .setNegativeButton(negative, (d, w) -> {
                    if (listener != null) listener.dialogNegativeListener();
                }).show();
    }

    public interface OnDialogListener {
        void dialogPositiveListener();

        void dialogNegativeListener();
    }
}
