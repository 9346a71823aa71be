// Stand-in for RongCloud RTC's remote video stream (cn.rongcloud.rtc, not served): its view and size type.
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCStreamType;

public class RCRTCVideoInputStream extends RCRTCInputStream {
    private RCRTCVideoView videoView;
    private RCRTCStreamType streamType = RCRTCStreamType.NORMAL;

    RCRTCVideoInputStream() {
        super(RCRTCMediaType.VIDEO);
    }

    public RCRTCVideoView getVideoView() {
        return videoView;
    }

    public void setVideoView(RCRTCVideoView view) {
        videoView = view;
    }

    public void setStreamType(RCRTCStreamType type) {
        streamType = type;
    }
}
