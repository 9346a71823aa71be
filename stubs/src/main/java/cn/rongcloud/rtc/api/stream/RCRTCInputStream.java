// Stand-in for RongCloud RTC's remote stream (cn.rongcloud.rtc, not served).
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RCRTCMediaType;

public class RCRTCInputStream {
    private final RCRTCMediaType mediaType;

    RCRTCInputStream(RCRTCMediaType mediaType) {
        this.mediaType = mediaType;
    }

    public RCRTCMediaType getMediaType() {
        return mediaType;
    }
}
