/*
 * Builds a half-transparent vertical panel with two white text lines and floats it over a screen's
 * content view. The user drags it with a finger. setContentView must come before show, which adds
 * the panel only once. While the panel is attached, a broadcast receiver writes the picture
 * upload's success or failure text into the second line.
 */
package com.privobex.fawjf.sdk.widget.shot;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.ui.activities.location.PicUploadSuccessReceiver;

/** A small panel over a screen's content (two lines: e.g. the order number, the last picture upload's result) that the user can drag aside. */
public class DragButtonView {

    private final LinearLayout panel;
    private final TextView content1;
    private final TextView content2;
    private ViewGroup contentView;
    /**
     * The offset from the finger to the panel's top-left corner, taken at touch-down, keeps the
     * grabbed point under the finger while dragging.
     */
    private float downX;
    private float downY;

    @SuppressLint("ClickableViewAccessibility")
    public DragButtonView(Context context) {
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.parseColor("#99000000"));
        // 6 dp turned into pixels: at density 2.0 this gives 12 px on each side.
        int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
        panel.setPadding(padding, padding, padding, padding);
        content1 = line(context);
        content2 = line(context);
        panel.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Example: a finger down at rawX 500 on a panel whose x is 420 gives downX 80;
                // moving to rawX 300 then places the panel at x 220.
                downX = event.getRawX() - v.getX();
                downY = event.getRawY() - v.getY();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                v.setX(event.getRawX() - downX);
                v.setY(event.getRawY() - downY);
            }
            // Every event is consumed, so the panel itself never gets click events.
            return true;
        });
        // the upload result (PicUploadSuccessReceiver) is shown as the second line while the panel is up
        PicUploadSuccessReceiver receiver = new PicUploadSuccessReceiver();
        receiver.setUploadPicSuccessListener(new PicUploadSuccessReceiver.UploadPicSuccessListener() {
            @Override
            public void uploadSuccess(String url) {
                setContent2(context.getString(R.string.upload_success));
            }

            @Override
            public void uploadPicFailure() {
                setContent2(context.getString(R.string.upload_failure));
            }
        });
        // Registering on attach and unregistering on detach keeps the two calls paired, so the
        // receiver is live only while the panel is on screen.
        panel.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Only broadcasts with this exact action string reach the receiver.
                context.registerReceiver(receiver, new IntentFilter("android.net.conn.UPLOAD_PIC_SUCCESS"));
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                context.unregisterReceiver(receiver);
            }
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
        // The cast requires a ViewGroup, and a non-ViewGroup view throws here at once.
        contentView = (ViewGroup) view;
    }

    public void setContent1(String text) {
        content1.setText(text);
        // An empty or null text hides the line, so the panel shrinks to the lines that have
        // content.
        content1.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setContent2(String text) {
        content2.setText(text);
        content2.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void show() {
        // Without a content view nothing is added. A panel that already has a parent is not added
        // twice, so repeated calls only make it visible.
        if (contentView != null && panel.getParent() == null) {
            // The gravity applies when the parent is a FrameLayout, as a decor view is: the panel
            // starts at the right edge, centred vertically.
            contentView.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        }
        panel.setVisibility(View.VISIBLE);
    }
}
