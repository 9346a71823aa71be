// Stand-in for RongCloud RTC's local member (cn.rongcloud.rtc, not served): keeps the streams it
// subscribed to.
package cn.rongcloud.rtc.api;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;

public class RCRTCLocalUser extends RCRTCUser {
    private final List<RCRTCInputStream> subscribed = new ArrayList<>();

    RCRTCLocalUser(String userId) {
        super(userId);
    }

    public void subscribeStreams(List<RCRTCInputStream> streams, IRCRTCResultCallback callback) {
        subscribed.addAll(streams);
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
