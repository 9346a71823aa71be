/*
 * Builds a two-button dialog in code. The Builder collects the tip, two labels and two listeners.
 * create turns them into a padded vertical layout: the centred tip on top and a row of two
 * equal-width buttons below. Listeners are attached exactly as given, and nothing here dismisses
 * the dialog on a click.
 */
package com.welvivik.serviceexpert.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A tip with a left and a right button; each button runs its listener (the dialog stays until dismissed). */
public class Tip2ButtonDialog extends Dialog {
    /**
     * Private, so instances come only from Builder.create.
     */
    private Tip2ButtonDialog(Context context) {
        super(context);
    }

    /**
     * Setters return the builder for chaining; any value never set stays null, so that label shows
     * empty and that button has no click action.
     */
    public static class Builder {
        private final Context context;
        private String tip;
        private String leftText;
        private String rightText;
        private View.OnClickListener leftListener;
        private View.OnClickListener rightListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTip(String tip) {
            this.tip = tip;
            return this;
        }

        public Builder setLeftText(String text) {
            this.leftText = text;
            return this;
        }

        public Builder setLeftListener(View.OnClickListener listener) {
            this.leftListener = listener;
            return this;
        }

        public Builder setRightText(String text) {
            this.rightText = text;
            return this;
        }

        public Builder setRightListener(View.OnClickListener listener) {
            this.rightListener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog with new views from the current fields, so one builder can
         * create several dialogs.
         */
        public Tip2ButtonDialog create() {
            Tip2ButtonDialog dialog = new Tip2ButtonDialog(context);
            // Converts 16 dp to pixels, truncated by the cast: density 2.0 gives 32 px, 1.5 gives
            // 24 px.
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad);
            TextView tipView = new TextView(context);
            tipView.setText(tip);
            tipView.setGravity(Gravity.CENTER);
            root.addView(tipView);
            LinearLayout buttons = new LinearLayout(context);
            // Width 0 with weight 1 gives each button half the row; -2 is WRAP_CONTENT for the
            // height.
            buttons.addView(button(leftText, leftListener), new LinearLayout.LayoutParams(0, -2, 1));
            buttons.addView(button(rightText, rightListener), new LinearLayout.LayoutParams(0, -2, 1));
            root.addView(buttons);
            dialog.setContentView(root);
            return dialog;
        }

        private Button button(String text, View.OnClickListener listener) {
            Button button = new Button(context);
            button.setText(text);
            // A null listener leaves the button with no click action.
            button.setOnClickListener(listener);
            return button;
        }
    }
}
