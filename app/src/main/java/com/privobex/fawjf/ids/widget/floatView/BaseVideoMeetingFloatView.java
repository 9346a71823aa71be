/*
 * Floating window that shows the local camera view and the anchor's remote video for the RTC
 * engine's current room. On construction and on each show it registers one room-event listener,
 * attaches the local preview when the client is a technician, and subscribes to the streams
 * already published by remote users. Remote join and publish events update the anchor's view on
 * the UI thread and subscribe new streams. The subclass supplies the local and remote containers,
 * and hasSwitch swaps which video sits in which one. remove() unregisters the listener and clears
 * the cached room so the next setup starts over.
 */
package com.privobex.fawjf.ids.widget.floatView;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;

import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.RCRTCUser;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCRoomEventsListener;
import cn.rongcloud.rtc.api.stream.RCRTCCameraOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoView;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCStreamType;
import cn.rongcloud.rtc.base.RTCErrorCode;

import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.privobex.fawjf.ids.helper.VideoMeetingDelegate;
import com.privobex.fawjf.ids.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseVideoMeetingFloatView extends AbsBaseFloatView {

    /**
     * User id of the remote user whose video is shown; isAnchor compares it against
     * RCRTCUser.getUserId().
     */
    protected volatile String anchor;

    protected RCRTCRoom rtcRoom;
    protected IRCRTCRoomEventsListener roomListener;

    /**
     * When true, the remote video sits in the local container and the local video in the remote
     * one.
     */
    protected volatile boolean hasSwitch = false;

    protected RCRTCVideoView localVideo;
    protected RCRTCVideoView remoteVideo;

    public BaseVideoMeetingFloatView(Context context, String anchor) {
        super(context);
        this.anchor = anchor;
        // Runs after the base constructor, so the subclass container getters may run before
        // subclass fields are set; addVideo handles a null container by only detaching the view.
        subscribeAndSetupLocalVideo();
    }

    @Override
    public synchronized BaseVideoMeetingFloatView show() {
        subscribeAndSetupLocalVideo();
        // Any exception from super.show(), including the one thrown when no view has been
        // inflated, is swallowed and this instance is still returned.
        try { // 忽略添加到window时的异常
            super.show();
        } catch (Exception ignored) {
        }
        return this;
    }

    @Override
    protected void onAddWindowFailed(Exception e) {

    }

    @Override
    public void remove() {
        // Both fields are nulled afterwards so that subscribeAndSetupLocalVideo registers and
        // subscribes again on the next show.
        if (rtcRoom != null && roomListener != null) {
            rtcRoom.unregisterRoomListener();
        }
        roomListener = null;
        rtcRoom = null;
        super.remove();
    }

    abstract protected ViewGroup getLocalContainer();
    abstract protected ViewGroup getRemoteContainer();

    protected RCRTCRoom getRoom() {
        if (rtcRoom == null) {
            // Caches the engine's current room; this stays null and returns null while the engine
            // has no room.
            rtcRoom = RCRTCEngine.getInstance().getRoom();
        }
        return rtcRoom;
    }



    public BaseVideoMeetingFloatView setAnchor(String anchor) {
        this.anchor = anchor;
        return this;
    }

    public IRCRTCRoomEventsListener getRoomListener() {
        if (roomListener == null) {
            roomListener = new IRCRTCRoomEventsListener() {

                @Override
                public void onRemoteUserPublishResource(RCRTCRemoteUser remoteUser, List<RCRTCInputStream> streams) {
                    Log.d("VideoMeeting", String.format("onRemoteUserPublishResource：用户(%s)", remoteUser.toString()));
                    // The view update is posted to the UI thread, but the subscribe request is
                    // issued on the callback's own thread.
                    postUiThread(() -> updateResource(remoteUser));
                    subscribeResource(streams);
                }

                @Override
                public void onUserJoined(RCRTCRemoteUser remoteUser) {
                    Log.i("VideoMeeting", String.format("onUserJoined：用户(%s)", remoteUser.toString()));
                    postUiThread(() -> updateResource(remoteUser));
                }

                @Override
                public void onUserLeft(RCRTCRemoteUser remoteUser) {
                    Log.i("VideoMeeting", String.format("onUserLeft：用户(%s)", remoteUser.toString()));
                }

                @Override
                public void onUserOffline(RCRTCRemoteUser remoteUser) {
                    Log.i("VideoMeeting", String.format("onUserOffline：用户(%s)", remoteUser.toString()));
                                    }

                @Override
                public void onRemoteUserUnpublishResource(RCRTCRemoteUser remoteUser, List<RCRTCInputStream> streams) {
                    Log.d("VideoMeeting", String.format("onRemoteUserUnpublishResource：用户(%s)", remoteUser.toString()));
                }

                @Override
                public void onLeaveRoom(int reason) {
                    Log.v("VideoMeeting", String.format("onLeaveRoom：状态(%s)", reason));
                }

                @Override
                public void onRemoteUserMuteAudio(RCRTCRemoteUser remoteUser, RCRTCInputStream stream, boolean mute) {
                    Log.v("VideoMeeting", String.format("onRemoteUserMuteAudio(%s)：用户(%s)", mute, remoteUser.toString()));
                }

                @Override
                public void onRemoteUserMuteVideo(RCRTCRemoteUser remoteUser, RCRTCInputStream stream, boolean mute) {
                    Log.v("VideoMeeting", String.format("onRemoteUserMuteVideo(%s)：用户(%s)", mute, remoteUser.toString()));
                    // Only the anchor's video mute events affect the remote view; mute events from
                    // other users are only logged.
                    if (isAnchor(remoteUser)) {
                        postUiThread(() -> updateMuteVideo(mute, false));
                    }
                }
            };
        }
        return roomListener;
    }


    //========================================================================================================

    /**
     * 设置远端视频界面
     *
     * @param remote 远端界面
     */
    public synchronized void setRemoteVideo(RCRTCVideoView remote) {
        // With hasSwitch true, the remote view goes into the local container and is marked as on
        // top; otherwise it goes into the remote container below the local one.
        if (hasSwitch) {
            addVideo(remote, getLocalContainer(), true);
        } else {
            addVideo(remote, getRemoteContainer(), false);
        }
        remoteVideo = remote;
    }

    /**
     * 设置本地视频界面
     *
     * @param local 本地的界面
     */
    public synchronized void setLocalVideo(RCRTCVideoView local) {
        if (hasSwitch) {
            addVideo(local, getRemoteContainer(), false);
        } else {
            addVideo(local, getLocalContainer(), true);
        }
        localVideo = local;
    }

    public boolean isAnchor(RCRTCUser user) {
        // False if either the user or the anchor id is null.
        return user != null && anchor != null && anchor.equals(user.getUserId());
    }

    public boolean isAtContainer(ViewGroup container, RCRTCVideoView view) {
        // indexOfChild returns -1 for a view that is not a direct child, so a view nested deeper
        // counts as absent.
        return container != null && container.indexOfChild(view) > -1;
    }

    public void removeParentView(RCRTCVideoView videoView) {
        if (videoView != null) {
            ViewParent parentView = videoView.getParent();
            if (parentView instanceof ViewGroup) {
                ((ViewGroup) parentView).removeView(videoView);
            }
        }
    }

    public void clearScreen(RCRTCVideoView videoView) {
        if (videoView != null) {
            videoView.clearScreen();
            removeParentView(videoView);
        }
    }

    @Override
    protected void postUiThread(Runnable runnable) {
        VideoMeetingDelegate.get().postUiThread(runnable);
    }

    //========================================================================================================

    /**
     * 注册房间监听，设置本地视频并订阅音视频资源
     */
    protected synchronized void subscribeAndSetupLocalVideo() {
        // rtcRoom and roomListener are both set after the first successful registration, so
        // repeated show() calls do not register or subscribe twice.
        if (rtcRoom == null || roomListener == null) {//避免已经订阅过一次
            if (getRoom() != null) {
                // getRoom() has just assigned rtcRoom, so the field is non-null here.
                rtcRoom.registerRoomListener(getRoomListener());
                setupLocalVideo(CommonUtils.getClientType());
                subscribeAllResource(rtcRoom);
            }
        }
    }

    /**
     * 技师端时设置本地视频界面
     */
    protected void setupLocalVideo(ClientType type) {
        // Only the technician client shows its own camera; for any other client type, localVideo
        // is left unchanged.
        if (type == ClientType.Technician) {
            RCRTCCameraOutputStream cameraOutputStream = RCRTCEngine.getInstance().getDefaultVideoStream();
            if (cameraOutputStream != null) {
                localVideo = cameraOutputStream.getVideoView();
                // An existing view on the camera stream is reused; only a newly created view gets
                // mirroring switched on.
                if (localVideo == null) {
                    localVideo = new RCRTCVideoView(mContext);
                    localVideo.setMirror(true);
                }
                cameraOutputStream.setPreviewMirror(false);
                cameraOutputStream.setVideoView(localVideo);
                setLocalVideo(localVideo);
            }
        }
    }


    protected void subscribeAllResource(RCRTCRoom room){
        List<RCRTCRemoteUser> remoteUsers = room.getRemoteUsers();
        // Streams from every remote user are gathered into a single subscribe call, although
        // updateResource places video only for the anchor.
        if (remoteUsers != null && remoteUsers.size() != 0) {
            List<RCRTCInputStream> subscribeStreams=new ArrayList<>();
            for (RCRTCRemoteUser remoteUser : remoteUsers) {
                List<RCRTCInputStream> streams=updateResource(remoteUser);
                if (streams!=null){
                    subscribeStreams.addAll(streams);
                }
            }
            subscribeResource(subscribeStreams);
        }
    }

    /**
     * 订阅音视频资源
     *
     * @param subscribeStreams 流
     */
    public void subscribeResource(List<RCRTCInputStream> subscribeStreams) {
        if (subscribeStreams != null && subscribeStreams.size() != 0) {
            if (getRoom() != null) {
                rtcRoom.getLocalUser().subscribeStreams(subscribeStreams, new IRCRTCResultCallback() {
                    @Override
                    public void onSuccess() {
                        Log.i("VideoMeeting", "subscribeStreams Success");
                    }

                    @Override
                    public void onFailed(RTCErrorCode rtcErrorCode) {
                        Log.w("VideoMeeting", String.format("subscribeStreams Failed(%1s)：%2s", getRoom() != null ? rtcRoom.getRoomId() : "", rtcErrorCode.toString()));
                        // An HTTP timeout is retried once with a null callback, so a second
                        // failure is neither logged nor retried again; any other error only logs.
                        if (rtcRoom != null && RTCErrorCode.RongRTCCodeHttpTimeoutError.equals(rtcErrorCode)) {
                            rtcRoom.getLocalUser().subscribeStreams(subscribeStreams, null);
                        }
                    }
                });
            }
        }
    }


    /**
     * 更新可见资源
     *
     * @param remoteUser 远端用户
     */
    protected synchronized List<RCRTCInputStream> updateResource(RCRTCRemoteUser remoteUser) {
        // Returns the user's streams whether or not the user is the anchor, or null when there are
        // none, so callers can subscribe to all of them.
        List<RCRTCInputStream> streams = remoteUser.getStreams();
        if (streams != null && streams.size() != 0) {
            if (isAnchor(remoteUser)) {
                for (RCRTCInputStream stream : streams) {
                    updateVideoStream(stream);
                }
            }
            return streams;
        }
        return null;
    }

    /**
     * 更新视频流
     *
     * @param stream 音/视频流
     */
    protected void updateVideoStream(RCRTCInputStream stream) {
        // Audio streams and non-video input streams are skipped; only a video stream gets a view.
        if (stream instanceof RCRTCVideoInputStream && stream.getMediaType() == RCRTCMediaType.VIDEO) {
            RCRTCVideoInputStream videoInputStream = (RCRTCVideoInputStream) stream;
            RCRTCVideoView remoteVideoView = videoInputStream.getVideoView();
            // Requests the normal stream type for the anchor's video before its view is attached.
            videoInputStream.setStreamType(RCRTCStreamType.NORMAL);
            // A new view is created and bound to the stream only when none is set, so the same
            // view is reused on later updates.
            if (remoteVideoView == null) {
                remoteVideoView = new RCRTCVideoView(mContext);
                videoInputStream.setVideoView(remoteVideoView);
            }
            setRemoteVideo(remoteVideoView);
        }
    }

    protected void addVideo(RCRTCVideoView videoView, ViewGroup containerLayout, boolean same) {
        if (videoView != null) {
            // A view already in the target container is not re-added, but the z-order flags below
            // are applied every time.
            if (!isAtContainer(containerLayout, videoView)) {
                removeParentView(videoView);
                if (containerLayout != null) {
                    containerLayout.addView(videoView);
                }
            }
            // same is true for whichever view is placed in the local container, so that view is
            // drawn over the other one.
            videoView.setZOrderMediaOverlay(same);
            videoView.setZOrderOnTop(same);
        }
    }

    /**
     * 处理音视频  禁摄/禁麦 事件
     *
     * @param mute  true,重新显示视频；false,清除视频画面
     * @param local true,本地；false,远端
     */
    protected void updateMuteVideo(boolean mute, boolean local) {
        // A true flag re-attaches the stored view to its container, and a false flag clears its
        // frame and detaches it.
        if (mute) {
            if (local) {
                setLocalVideo(localVideo);
            } else {
                setRemoteVideo(remoteVideo);
            }
        } else {
            clearScreen(local ? localVideo : remoteVideo);
        }
    }

    protected synchronized void switchView() {
        // The flag is flipped before the views move, so setLocalVideo and setRemoteVideo calls
        // made later use the new placement.
        if (hasSwitch) {
            hasSwitch = false;
            addVideo(localVideo, getLocalContainer(), true);
            addVideo(remoteVideo, getRemoteContainer(), false);
        } else {
            hasSwitch = true;
            addVideo(remoteVideo, getLocalContainer(), true);
            addVideo(localVideo, getRemoteContainer(), false);
        }
    }


}
