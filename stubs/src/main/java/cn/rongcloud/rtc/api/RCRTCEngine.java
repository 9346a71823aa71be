// Stand-in for RongCloud RTC's engine (cn.rongcloud.rtc, not served; no media): init creates the
// default mic and camera streams, which keep their state; joinRoom makes the room (the connected IM user as its
// local user, no one else in it) that getRoom() gives until leaveRoom.
package cn.rongcloud.rtc.api;

import android.content.Context;

import io.rong.imlib.RongIMClient;

import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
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

    public void joinRoom(String roomId, IRCRTCResultDataCallback<RCRTCRoom> callback) {
        room = new RCRTCRoom(roomId, RongIMClient.getInstance().getCurrentUserId());
        callback.onSuccess(room);
    }

    public void leaveRoom(IRCRTCResultCallback callback) {
        room = null;
        callback.onSuccess();
    }

    public void enableSpeaker(boolean enable) {
        speakerEnabled = enable;
    }
}
