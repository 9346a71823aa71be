/*
 * Keeps the mode and the last remote status, and derives the selected state from them. In
 * operation mode the view is always selected; in status mode it is selected only while the status
 * is REQUESTED. A tap goes to the listener of the current mode, and does nothing if that listener
 * is missing.
 */
package com.zendador.cloud.platform.strategy.core.kit.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The remote-assistance entry. In status mode a tap asks for remote help (OnRemoteListener); in
 * operation mode a tap opens the running remote session (OnOperationListener). A disabled entry is
 * hidden.
 */
public class RemoteView extends AppCompatTextView {

    public enum RemoteStatus {
        IDLE, REQUESTED
    }

    public interface OnRemoteListener {
        void onRemote(RemoteStatus status);
    }

    public interface OnOperationListener {
        void showOperation();
    }

    private boolean operationMode;
    private RemoteStatus status = RemoteStatus.IDLE;
    private OnRemoteListener remoteListener;
    private OnOperationListener operationListener;

    public RemoteView(Context context) {
        this(context, null);
    }

    public RemoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (operationMode) {
                if (operationListener != null) {
                    operationListener.showOperation();
                }
            } else if (remoteListener != null) {
                // Always reports REQUESTED and leaves the stored status unchanged; only
                // setRemoteStatus updates it.
                remoteListener.onRemote(RemoteStatus.REQUESTED);
            }
        });
    }

    public void setRemoteEnable(boolean enable) {
        setVisibility(enable ? VISIBLE : GONE);
    }

    public void enableRemoteStatus() {
        operationMode = false;
        // Status updates made during operation mode were still stored, so switching back shows the
        // latest status.
        setSelected(status == RemoteStatus.REQUESTED);
    }

    public void enableRemoteOperation() {
        operationMode = true;
        setSelected(true);
    }

    public void setRemoteStatus(RemoteStatus status) {
        this.status = status;
        // In operation mode the selection stays true, and the new status takes effect at the next
        // enableRemoteStatus.
        if (!operationMode) {
            setSelected(status == RemoteStatus.REQUESTED);
        }
    }

    public void setRemoteListener(OnRemoteListener listener) {
        this.remoteListener = listener;
    }

    public void setOperationListener(OnOperationListener listener) {
        this.operationListener = listener;
    }
}
