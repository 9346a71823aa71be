package com.privobex.fawjf.sdk.widget.shot;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A small panel over a screen's content (two lines, e.g. the order number) that the user can drag aside. */
public class DragButtonView {

    private final LinearLayout panel;
    private final TextView content1;
    private final TextView content2;
    private ViewGroup contentView;
    private float downX;
    private float downY;

    @SuppressLint("ClickableViewAccessibility")
    public DragButtonView(Context context) {
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.parseColor("#99000000"));
        int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
        panel.setPadding(padding, padding, padding, padding);
        content1 = line(context);
        content2 = line(context);
        panel.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = event.getRawX() - v.getX();
                downY = event.getRawY() - v.getY();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                v.setX(event.getRawX() - downX);
                v.setY(event.getRawY() - downY);
            }
            return true;
        });
    }

    private TextView line(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        panel.addView(text);
        return text;
    }

    /** The view (a screen's decor view) the panel floats over. */
    public void setContentView(View view) {
        contentView = (ViewGroup) view;
    }

    public void setContent1(String text) {
        content1.setText(text);
        content1.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setContent2(String text) {
        content2.setText(text);
        content2.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void show() {
        if (contentView != null && panel.getParent() == null) {
            contentView.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        }
        panel.setVisibility(View.VISIBLE);
    }
}
