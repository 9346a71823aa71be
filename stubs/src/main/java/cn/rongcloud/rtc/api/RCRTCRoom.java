// Stand-in for RongCloud RTC's room (cn.rongcloud.rtc, not served): its id, local user, remote users
// (none here, no one else can join) and registered listeners.
package cn.rongcloud.rtc.api;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.rtc.api.callback.IRCRTCRoomEventsListener;

public class RCRTCRoom {
    private final String roomId;
    private final RCRTCLocalUser localUser;
    private final List<RCRTCRemoteUser> remoteUsers = new ArrayList<>();
    private final List<IRCRTCRoomEventsListener> listeners = new ArrayList<>();

    RCRTCRoom(String roomId, String userId) {
        this.roomId = roomId;
        this.localUser = new RCRTCLocalUser(userId);
    }

    public String getRoomId() {
        return roomId;
    }

    public RCRTCLocalUser getLocalUser() {
        return localUser;
    }

    public List<RCRTCRemoteUser> getRemoteUsers() {
        return remoteUsers;
    }

    public void registerRoomListener(IRCRTCRoomEventsListener listener) {
        listeners.add(listener);
    }

    public void unregisterRoomListener() {
        listeners.clear();
    }
}
