// Stand-in for RongCloud RTC's remote member (cn.rongcloud.rtc, not served): the streams it publishes.
package cn.rongcloud.rtc.api;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.rtc.api.stream.RCRTCInputStream;

public class RCRTCRemoteUser extends RCRTCUser {
    private final List<RCRTCInputStream> streams = new ArrayList<>();

    RCRTCRemoteUser(String userId) {
        super(userId);
    }

    public List<RCRTCInputStream> getStreams() {
        return streams;
    }
}
