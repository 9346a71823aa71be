/*
 * Builds the full floating video-meeting window. create inflates the layout and wires the mute,
 * camera on/off, close and camera-switch buttons to onClick. show subscribes to three finish
 * events, each of which calls remove, and remove tears the window down, resumes the meeting
 * delegate and unregisters. Button presses act on the RTC engine's default audio and video streams
 * or on VideoMeetingDelegate, then refresh the icons through ViewHolder. Any attached video view
 * lives in a single container, which both container getters return.
 */
package com.privobex.fawjf.ids.widget.floatView;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.stream.RCRTCCameraOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCMicOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoView;
import cn.rongcloud.rtc.core.CameraVideoCapturer;

import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.framework.event.RemoteActivityFinishEvent;
import com.zendador.cloud.platform.strategy.core.framework.event.RemoteCallEvent;
import com.zendador.sdk.rxbus.BusProvider;
import com.privobex.fawjf.ids.R;
import com.privobex.fawjf.ids.event.VideoMeetingEvent;
import com.privobex.fawjf.ids.helper.VideoMeetingDelegate;
import com.privobex.fawjf.ids.utils.RomUtils;

public class VideoMeetingFloatView extends BaseVideoMeetingFloatView implements View.OnClickListener {
    protected ViewHolder viewHolder;

    public VideoMeetingFloatView(Context context, String anchor) {
        super(context, anchor);
    }

    @Override
    public void create(Context context) {
        super.create(context);
        RomUtils.setTopApp(context);
        //布局方式
        mViewMode = 1;

        //创建布局
        viewHolder = new ViewHolder(inflate(R.layout.layout_video_meeting_view));
        //绑定事件
        viewHolder.btnMute.setOnClickListener(this);
        viewHolder.btnCall.setOnClickListener(this);
        viewHolder.btnClose.setOnClickListener(this);
        viewHolder.btnSwitchCamera.setOnClickListener(this);
    }

    @Override
    public synchronized VideoMeetingFloatView show() {
        // Registered on every show so a finished remote call, remote session or meeting closes this
        // window; remove unregisters them (the meeting's event keeps its own registry).
        RemoteCallEvent.finish().register(this, data -> remove());
        RemoteActivityFinishEvent.getInstance().register(this, data -> remove());
        VideoMeetingEvent.finish().register(this, data -> remove());
        super.show();
        return this;
    }

    @Override
    public void remove() {
        RomUtils.setTopApp(mContext);
        super.remove();
        VideoMeetingDelegate.get().onResume();
        // Detaches the video view so the same view instance can be added to another window's
        // container once this one is gone.
        viewHolder.remoteContainer.removeAllViews();
        // Both unregister calls are needed because show registers with two separate registries.
        BusProvider.getInstance().unregister(this);
        VideoMeetingEvent.finish().unregister(this);
    }

    /**
     * 设置视角
     */
    @Override
    public void setupLocalVideo(ClientType clientType) {
        if (clientType == ClientType.Technician) {
            super.setupLocalVideo(clientType);
        } else {
            viewHolder.btnSwitchCamera.setVisibility(View.GONE);
            viewHolder.btnCall.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches the given view to the window's only video container and records it as localVideo. A
     * null view is ignored and leaves localVideo unchanged. Both z-order flags are cleared so the
     * video surface is not placed above the window's own buttons.
     */
    public synchronized void setLocalVideo(RCRTCVideoView videoView) {
        if (videoView != null) {
            // The membership check avoids detaching and re-adding a view that is already in place;
            // any other view is first taken out of its current parent.
            if (!this.isAtContainer(viewHolder.remoteContainer, videoView)) {
                removeParentView(videoView);
                viewHolder.remoteContainer.addView(videoView);
            }
            videoView.setZOrderMediaOverlay(false);
            videoView.setZOrderOnTop(false);
            this.localVideo = videoView;
        }
    }

    protected ViewGroup getRemoteContainer() {
        return viewHolder.remoteContainer;
    }

    /**
     * Returns the same container as getRemoteContainer, so local and remote video share one slot.
     */
    protected ViewGroup getLocalContainer() {
        return viewHolder.remoteContainer;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_close) {
            remove();
        } else if (viewId == R.id.btn_mute) {
            RCRTCMicOutputStream audioStream = RCRTCEngine.getInstance().getDefaultAudioStream();
            // With no default audio stream the press does nothing and the icon is left as it is.
            if (audioStream != null) {
                // Flips the current state. For example, with the mic enabled (disable false),
                // muted becomes true, the mic is disabled and the icon switches to ic_unmute.
                boolean muted = !audioStream.isMicrophoneDisable();
                audioStream.setMicrophoneDisable(muted);
                viewHolder.onAudioMute(muted);
            }
        } else if (viewId == R.id.btn_call) {
            // The delegate reports the new camera state through the callback. The icon and video
            // updates are posted to the UI thread, and the flag passed to updateMuteVideo is the
            // inverse of isStop.
            VideoMeetingDelegate.get().toggleCamera(new VideoMeetingDelegate.ResultCallback() {
                @Override
                protected void toggleCamera(boolean isStop) {
                    postUiThread(() -> {
                        viewHolder.onStopCamera(isStop);
                        updateMuteVideo(!isStop, true);
                    });
                }
            });
        } else if (viewId == R.id.btn_switch_camera) {
            RCRTCCameraOutputStream videoStream = RCRTCEngine.getInstance().getDefaultVideoStream();
            if (videoStream != null) {
                // Only a completed switch refreshes the lens icon. An error is just logged, and
                // the icon keeps its old state.
                videoStream.switchCamera(-1, true, new CameraVideoCapturer.CameraSwitchHandler() {
                    @Override
                    public void onCameraSwitchDone(boolean b) {
                        postUiThread(() -> viewHolder.onCameraSwitchDone());
                        Log.i("VideoMeeting", "onCameraSwitchDone:" + b);
                    }

                    @Override
                    public void onCameraSwitchError(String s) {
                        Log.w("VideoMeeting", "onCameraSwitchError:" + s);
                    }
                });
            }
        } else if (viewId == R.id.local_container) {
            switchView();
        }
    }

    /**
     * Caches the window's buttons and video container and maps engine and delegate state onto
     * button icons. The icon methods only read or receive state and never change the streams.
     */
    protected static final class ViewHolder {
        private final View btnClose;
        private final RelativeLayout remoteContainer;
        private final ImageView btnSwitchCamera;
        private final ImageView btnCall;
        private final ImageView btnMute;

        public ViewHolder(View rootView) {
            btnClose = rootView.findViewById(R.id.btn_close);
            remoteContainer = rootView.findViewById(R.id.remote_container);
            btnSwitchCamera = rootView.findViewById(R.id.btn_switch_camera);
            btnCall = rootView.findViewById(R.id.btn_call);
            btnMute = rootView.findViewById(R.id.btn_mute);
            this.init();

        }

        public void init() {
            RCRTCMicOutputStream audioStream = RCRTCEngine.getInstance().getDefaultAudioStream();
            // A missing audio stream is shown as muted.
            onAudioMute(audioStream == null || audioStream.isMicrophoneDisable());
            onStopCamera(VideoMeetingDelegate.get().isStopCamera());
            onCameraSwitchDone();
        }

        public void onCameraSwitchDone() {
            RCRTCCameraOutputStream videoStream = RCRTCEngine.getInstance().getDefaultVideoStream();
            // A missing video stream falls back to the rear-camera icon.
            if (videoStream != null && videoStream.isFrontCamera()) {
                btnSwitchCamera.setImageResource(R.drawable.ic_front_camera);
            } else {
                btnSwitchCamera.setImageResource(R.drawable.ic_after_camera);
            }
        }

        public void onAudioMute(boolean isMute) {
            btnMute.setImageResource(isMute ? R.drawable.ic_unmute : R.drawable.ic_mute);
        }

        public void onStopCamera(boolean isStop) {
            if (isStop) {
                btnCall.setImageResource(R.drawable.ic_start_camera);
            } else {
                btnCall.setImageResource(R.drawable.ic_stop_camera);
            }
        }
    }

}
