// Stand-in for RongCloud RTC's room events listener (cn.rongcloud.rtc, not served).
package cn.rongcloud.rtc.api.callback;

import java.util.List;

import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;

public interface IRCRTCRoomEventsListener {
    void onRemoteUserPublishResource(RCRTCRemoteUser remoteUser, List<RCRTCInputStream> streams);

    void onUserJoined(RCRTCRemoteUser remoteUser);

    void onUserLeft(RCRTCRemoteUser remoteUser);

    void onUserOffline(RCRTCRemoteUser remoteUser);

    void onRemoteUserUnpublishResource(RCRTCRemoteUser remoteUser, List<RCRTCInputStream> streams);

    void onLeaveRoom(int reason);

    void onRemoteUserMuteAudio(RCRTCRemoteUser remoteUser, RCRTCInputStream stream, boolean mute);

    void onRemoteUserMuteVideo(RCRTCRemoteUser remoteUser, RCRTCInputStream stream, boolean mute);
}
