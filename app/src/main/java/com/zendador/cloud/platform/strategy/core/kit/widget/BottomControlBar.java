/*
 * A horizontal bar holding a status image and a RemoteView. Every remote method passes straight to
 * the RemoteView, so mode, status and listeners live there; the bar adds only the layout and the
 * status code.
 */
package com.zendador.cloud.platform.strategy.core.kit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/** Bottom bar of the detection screens: the car box status (as the image level) and the remote-assistance entry. */
public class BottomControlBar extends LinearLayout {

    private final ImageView carBoxStatusView;
    private final RemoteView remoteView;

    public BottomControlBar(Context context) {
        this(context, null);
    }

    public BottomControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        carBoxStatusView = new ImageView(context);
        // Width 0 with weight 1 gives the status image all the space the remote entry leaves over.
        addView(carBoxStatusView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        remoteView = new RemoteView(context);
        addView(remoteView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setCarBoxStatus(int statusCode) {
        // The code becomes the image level, which changes the picture only for a level-aware
        // drawable such as a level-list.
        carBoxStatusView.setImageLevel(statusCode);
    }

    public void setRemoteEnable(boolean enable) {
        // False hides the entry with GONE, so the status image takes the freed width.
        remoteView.setRemoteEnable(enable);
    }

    public void enableRemoteStatus() {
        remoteView.enableRemoteStatus();
    }

    public void enableRemoteOperation() {
        remoteView.enableRemoteOperation();
    }

    public void setRemoteStatus(RemoteView.RemoteStatus status) {
        remoteView.setRemoteStatus(status);
    }

    public void setRemoteListener(RemoteView.OnRemoteListener listener) {
        remoteView.setRemoteListener(listener);
    }

    public void setOperationListener(RemoteView.OnOperationListener listener) {
        remoteView.setOperationListener(listener);
    }
}
