/*
 * Builds and shows an AlertDialog holding one single-line EditText, using settings gathered
 * through chained setters on an instance made by create. Cancel closes the dialog and calls the
 * negative listener. OK is rewired after showing, so the dialog stays open when the text listener
 * returns false. Back and outside touches cannot dismiss it.
 */
package com.zendador.cloud.platform.strategy.core.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/** A dialog asking for one line of text; the listener says whether the text is accepted (dialog closes). */
public class InputDialogPlus {

    public interface OnNegativeListener {
        void onNegative();
    }

    public interface OnTextInputtedListener {
        /**
         * Return true to close the dialog, or false to keep it open, for example so the user can
         * correct the text.
         */
        boolean onTextInputted(String text);
    }

    private final Context context;
    private String inputHint;
    private String message;
    private OnNegativeListener negativeListener;
    private OnTextInputtedListener textInputtedListener;

    private InputDialogPlus(Context context) {
        this.context = context;
    }

    public static InputDialogPlus create(Context context) {
        return new InputDialogPlus(context);
    }

    public InputDialogPlus setInputHint(String inputHint) {
        this.inputHint = inputHint;
        return this;
    }

    public InputDialogPlus setMessage(String message) {
        this.message = message;
        return this;
    }

    public InputDialogPlus setOnNegativeListener(OnNegativeListener listener) {
        this.negativeListener = listener;
        return this;
    }

    public InputDialogPlus setOnTextInputtedListener(OnTextInputtedListener listener) {
        this.textInputtedListener = listener;
        return this;
    }

    /**
     * Each call builds a new dialog and EditText from the current settings; setters called
     * afterwards do not change a dialog that is already open.
     */
    public AlertDialog show() {
        final EditText input = new EditText(context);
        input.setSingleLine();
        input.setHint(inputHint);
        // Setting cancelable to false leaves the two buttons as the only way to close the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setView(input)
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, (d, which) -> {
                    if (negativeListener != null) {
                        negativeListener.onNegative();
                    }
                })
                .setPositiveButton(android.R.string.ok, null)
                .create();
        // Builder buttons always dismiss the dialog, so OK is given no handler above and its click
        // is replaced once the button exists, which is after show.
        dialog.setOnShowListener(d -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            // With no text listener, OK simply closes. The text is passed exactly as typed, not
            // trimmed, and may be empty.
            if (textInputtedListener == null || textInputtedListener.onTextInputted(input.getText().toString())) {
                dialog.dismiss();
            }
        }));
        dialog.show();
        return dialog;
    }
}
