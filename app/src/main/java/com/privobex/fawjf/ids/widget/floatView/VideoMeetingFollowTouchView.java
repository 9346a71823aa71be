/*
 * Builds a small draggable video window that follows the finger. create inflates it at a fixed
 * offset, and a touch listener moves the window by each move delta and treats a release within the
 * touch slop of the press point as a tap. A tap during an active RTC room ends meeting windows by
 * event, shows the full VideoMeetingFloatView (reusing one instance) and removes this window.
 * Without a room, a tap asks the delegate to check permissions. show and remove pair registration
 * and unregistration of the two remote finish events.
 */
package com.privobex.fawjf.ids.widget.floatView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.stream.RCRTCVideoView;

import com.privobex.fawjf.ids.R;
import com.privobex.fawjf.ids.event.VideoMeetingEvent;
import com.privobex.fawjf.ids.helper.VideoMeetingDelegate;
import com.privobex.fawjf.ids.utils.RomUtils;
import com.zendador.cloud.platform.strategy.core.framework.event.RemoteActivityFinishEvent;
import com.zendador.cloud.platform.strategy.core.framework.event.RemoteCallEvent;

public class VideoMeetingFollowTouchView extends BaseVideoMeetingFloatView {
    /**
     * Platform touch slop in pixels, used as the tap threshold in ACTION_UP.
     */
    protected int mScaledTouchSlop;
    protected FrameLayout mLocalContainer;
    /**
     * Full window, created on the first tap and reused on later taps.
     */
    protected VideoMeetingFloatView floatView;

    public VideoMeetingFollowTouchView(Context context, String anchor) {
        super(context, anchor);
    }

    @Override
    public void create(Context context) {
        super.create(context);
        mAddY = dp2px(90);
        mAddX = dp2px(240);
        mViewMode = 3;
        mGravity = Gravity.START | Gravity.TOP;
        inflate(R.layout.layout_follow_touch_view);
        mLocalContainer = findView(R.id.local_container);
        mScaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        //触摸时的滚动
        mInflate.setOnTouchListener(new View.OnTouchListener() {

            // The mLast values track the previous event for incremental dragging, while the mDown
            // values keep the press point for tap detection.
            private float mLastX;
            private float mLastY;
            private float mDownX;
            private float mDownY;

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Raw screen coordinates are used because coordinates relative to the view would
                // shift as the window itself moves.
                float x = event.getRawX();
                float y = event.getRawY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mLastX = x;
                        mDownX = x;
                        mLastY = y;
                        mDownY = y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Moves by the delta since the last event, not since the press, then
                        // updates the reference point. For example, last x 100 and current x 110
                        // moves the window 10 px right.
                        float dx = x - mLastX;
                        float dy = y - mLastY;
                        mLayoutParams.x += dx;
                        mLayoutParams.y += dy;

                        mWindowManager.updateViewLayout(mInflate, mLayoutParams);
                        mLastX = x;
                        mLastY = y;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        v.setPressed(false);
                        break;
                    case MotionEvent.ACTION_UP:
                        float deltaX = x - mDownX;
                        float deltaY = y - mDownY;
                        // For example, a press at (100,100) and a release at (103,104) give a
                        // distance of 5, which counts as a tap when the slop exceeds 5. A longer
                        // drag is only a move.
                        double distanceFrom = Math.sqrt(Math.pow(deltaX, 2) + Math.pow(deltaY, 2));
                        if (distanceFrom < mScaledTouchSlop) {
                            onTouchClick();
                        }
                        v.setPressed(false);
                        break;
                }

                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });
    }

    @Override
    public synchronized VideoMeetingFollowTouchView show() {
        // The small window, like the full one, closes when the remote session ends.
        RemoteCallEvent.finish().register(this, data -> remove());
        RemoteActivityFinishEvent.getInstance().register(this, data -> remove());
        super.show();
        return this;
    }

    @Override
    public synchronized void remove() {
        super.remove();
        mLocalContainer.removeAllViews();
        RemoteCallEvent.finish().unregister(this);
        RemoteActivityFinishEvent.getInstance().unregister(this);
    }

    /**
     * Uses the same attach rule as VideoMeetingFloatView.setLocalVideo, but the surface is put on
     * top so it draws over the window. A null view is ignored.
     */
    public synchronized void setRemoteVideo(RCRTCVideoView videoView) {
        if (videoView != null) {
            if (!this.isAtContainer(mLocalContainer, videoView)) {
                removeParentView(videoView);
                mLocalContainer.addView(videoView);
            }
            videoView.setZOrderMediaOverlay(true);
            videoView.setZOrderOnTop(true);
            this.remoteVideo = videoView;
        }
    }

    @Override
    protected ViewGroup getRemoteContainer() {
        return mLocalContainer;
    }

    @Override
    protected ViewGroup getLocalContainer() {
        return mLocalContainer;
    }

    protected synchronized void onTouchClick() {
        if (RCRTCEngine.getInstance().getRoom() != null) {
            //尝试停止视频会议（这个方法不一定会对会议进行操作，采用广播的方式清掉所有视频界面）
            VideoMeetingEvent.finish().post();

            // The finish event is posted before the full window's show registers its own finish
            // handler.
            if (floatView == null) {
                floatView = new VideoMeetingFloatView(mContext, anchor).show();
            } else {
                floatView.setAnchor(this.anchor).show();
            }
            // This window is removed only after the full one has been shown.
            remove();
            RomUtils.setTopApp(mContext);
        } else {
            VideoMeetingDelegate.get().checkPermissions();
        }
    }
}
