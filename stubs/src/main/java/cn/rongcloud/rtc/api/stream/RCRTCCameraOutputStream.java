// Stand-in for RongCloud RTC's camera stream (cn.rongcloud.rtc, not served): keeps its config, its
// view, the preview mirror flag, and which camera (front first) is in use; a switch flips it and reports the new side;
// starting the camera succeeds at once, stopping it has nothing to stop (no media).
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;

import cn.rongcloud.rtc.core.CameraVideoCapturer;

public class RCRTCCameraOutputStream {
    private RCRTCVideoStreamConfig config;
    private RCRTCVideoView videoView;
    private boolean frontCamera = true;
    private boolean previewMirror = true;

    public void setVideoConfig(RCRTCVideoStreamConfig config) {
        this.config = config;
    }

    public RCRTCVideoView getVideoView() {
        return videoView;
    }

    public void setVideoView(RCRTCVideoView view) {
        videoView = view;
    }

    public void setPreviewMirror(boolean mirror) {
        previewMirror = mirror;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public void switchCamera(int cameraId, boolean mirror, CameraVideoCapturer.CameraSwitchHandler handler) {
        frontCamera = !frontCamera;
        if (handler != null) {
            handler.onCameraSwitchDone(frontCamera);
        }
    }

    public void startCamera(IRCRTCResultCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void stopCamera() {
    }
}
