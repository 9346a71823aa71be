// Stand-in for RongCloud RTC's engine (cn.rongcloud.rtc, not served; no media): init creates the
// default mic and camera streams, which keep their state; no room is joined, so getRoom() is null.
package cn.rongcloud.rtc.api;

import android.content.Context;

import cn.rongcloud.rtc.api.stream.RCRTCCameraOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCMicOutputStream;

public class RCRTCEngine {
    private static final RCRTCEngine INSTANCE = new RCRTCEngine();
    private RCRTCConfig config;
    private RCRTCMicOutputStream audioStream;
    private RCRTCCameraOutputStream videoStream;
    private RCRTCRoom room;
    private boolean speakerEnabled;

    public static RCRTCEngine getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, RCRTCConfig config) {
        this.config = config;
        if (audioStream == null) {
            audioStream = new RCRTCMicOutputStream();
            videoStream = new RCRTCCameraOutputStream();
        }
    }

    public RCRTCMicOutputStream getDefaultAudioStream() {
        return audioStream;
    }

    public RCRTCCameraOutputStream getDefaultVideoStream() {
        return videoStream;
    }

    public RCRTCRoom getRoom() {
        return room;
    }

    public void enableSpeaker(boolean enable) {
        speakerEnabled = enable;
    }
}
