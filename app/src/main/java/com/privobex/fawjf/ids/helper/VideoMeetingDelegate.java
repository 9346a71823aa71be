/*
 * Holds one process-wide delegate for the remote meeting window. initVideoMeeting stores the
 * activity and runs checkPermissions, which asks first for camera and microphone and then for the
 * overlay permission. Only when all are allowed does it call onResume to show the floating view.
 * The activity must forward its permission results to onRequestPermissionsResult, so that a full
 * grant runs the check again.
 */
package com.privobex.fawjf.ids.helper;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.privobex.fawjf.ids.widget.floatView.VideoMeetingFollowTouchView;
import com.zendador.cloud.platform.strategy.core.bridge.RemoteAgency;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.stream.RCRTCCameraOutputStream;
import cn.rongcloud.rtc.base.RTCErrorCode;

/** Puts the small meeting window over the screen once camera, microphone and overlay are allowed, and turns the camera on and off. */
public class VideoMeetingDelegate {

    /**
     * onRequestPermissionsResult ignores results that carry any other request code.
     */
    public static final int REQUEST_CODE_PERMISSIONS = 0x5A1;
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private static final VideoMeetingDelegate INSTANCE = new VideoMeetingDelegate();

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The weak reference keeps this singleton from holding the activity alive; it starts empty, so
     * calls made before initVideoMeeting do nothing.
     */
    private WeakReference<Activity> activity = new WeakReference<>(null);
    private VideoMeetingFollowTouchView followTouchView;
    /**
     * Volatile so a write made in the start callback is seen by other threads; it is true after
     * stopCamera has been called here and stays true until a start succeeds.
     */
    private volatile boolean stopCamera;

    public static VideoMeetingDelegate get() {
        return INSTANCE;
    }

    public abstract static class ResultCallback {
        protected abstract void toggleCamera(boolean isStop);
    }

    public void postUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public void initVideoMeeting(Activity activity) {
        this.activity = new WeakReference<>(activity);
        checkPermissions();
    }

    /** Asks for what is missing; with everything granted the small window is shown. */
    public void checkPermissions() {
        Activity current = activity.get();
        if (current == null) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(current, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(current, missing.toArray(new String[0]), REQUEST_CODE_PERMISSIONS);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(current)) {
            current.startActivity(new android.content.Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    android.net.Uri.parse("package:" + current.getPackageName())));
        } else {
            onResume();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE_PERMISSIONS) {
            return;
        }
        // Any denied permission ends the flow without a message; an empty result array passes this
        // loop and asks again.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        checkPermissions();
    }

    /** Shows the small window again, anchored on the meeting's first remote user, while the remote session lasts. */
    public void onResume() {
        Activity current = activity.get();
        if (current == null || !RemoteAgency.getInstance().isRemoteMode()) {
            return;
        }
        RCRTCRoom room = RCRTCEngine.getInstance().getRoom();
        // The anchor is the first remote user's id, or null when there is no room or no remote
        // user; the window is shown in both cases.
        String anchor = room == null || room.getRemoteUsers().isEmpty() ? null : room.getRemoteUsers().get(0).getUserId();
        if (followTouchView == null) {
            // The view is created once with the application context and reused, and later calls
            // update only its anchor.
            followTouchView = new VideoMeetingFollowTouchView(current.getApplicationContext(), anchor);
        }
        followTouchView.setAnchor(anchor);
        followTouchView.show();
    }

    public boolean isStopCamera() {
        return stopCamera;
    }

    public void toggleCamera(ResultCallback callback) {
        RCRTCCameraOutputStream stream = RCRTCEngine.getInstance().getDefaultVideoStream();
        // With no default stream nothing happens and the callback is not called.
        if (stream == null) {
            return;
        }
        if (stopCamera) {
            stream.startCamera(new IRCRTCResultCallback() {
                @Override
                public void onSuccess() {
                    stopCamera = false;
                    callback.toggleCamera(false);
                }

                @Override
                public void onFailed(RTCErrorCode errorCode) {
                    // A failed start leaves the camera stopped, so true is reported and stopCamera
                    // stays set.
                    callback.toggleCamera(true);
                }
            });
        } else {
            stream.stopCamera();
            stopCamera = true;
            callback.toggleCamera(true);
        }
    }
}
