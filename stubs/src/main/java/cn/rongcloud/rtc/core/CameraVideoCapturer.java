// Stand-in for RongCloud RTC's camera capturer callbacks (cn.rongcloud.rtc, not served).
package cn.rongcloud.rtc.core;

public interface CameraVideoCapturer {
    interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }
}
