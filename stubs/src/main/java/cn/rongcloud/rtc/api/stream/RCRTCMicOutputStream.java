// Stand-in for RongCloud RTC's microphone stream (cn.rongcloud.rtc, not served): keeps its config
// and the mic disabled flag.
package cn.rongcloud.rtc.api.stream;

public class RCRTCMicOutputStream {
    private RCRTCAudioStreamConfig config;
    private boolean microphoneDisable;

    public void setAudioConfig(RCRTCAudioStreamConfig config) {
        this.config = config;
    }

    public boolean isMicrophoneDisable() {
        return microphoneDisable;
    }

    public void setMicrophoneDisable(boolean disable) {
        microphoneDisable = disable;
    }
}
