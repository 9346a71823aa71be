// Stand-in for RongCloud RTC's room member (cn.rongcloud.rtc, not served).
package cn.rongcloud.rtc.api;

public class RCRTCUser {
    private final String userId;

    RCRTCUser(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
