/*
 * Drives the video meeting UI under Robolectric without any server. It initializes the RTC engine,
 * grants camera and audio permissions, allows overlays and switches RemoteAgency into remote mode,
 * after which VideoMeetingDelegate adds a window containing local_container. A full
 * VideoMeetingFloatView for "expert01" is then used to toggle the camera and mute. A posted finish
 * event hides that view. Remote mode is global state, so the test switches it off at the end.
 */
package com.privobex.fawjf.ids.widget.floatView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.privobex.fawjf.ids.R;
import com.privobex.fawjf.ids.event.VideoMeetingEvent;
import com.privobex.fawjf.ids.helper.VideoMeetingDelegate;
import com.privobex.fawjf.ids.helper.VideoMeetingHelper;
import com.zendador.cloud.platform.strategy.core.bridge.RemoteAgency;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import cn.rongcloud.rtc.api.RCRTCEngine;

/**
 * RX18: the delegate puts the small meeting window up once permitted in a remote session; the full window turns the
 * camera off, mutes, and closes when the meeting ends.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoMeetingFloatViewTest {

    @Test
    public void smallWindowThenFullWindowControls() {
        Application app = RuntimeEnvironment.getApplication();
        VideoMeetingHelper.get().initRtcEngine(app);
        // Permissions and overlay rights are granted before the delegate runs, as the small window
        // is expected only once both are given.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before initVideoMeeting, since the small window is expected only in a remote
        // session.
        RemoteAgency.getInstance().setRemoteMode(true);

        VideoMeetingDelegate.get().initVideoMeeting(activity);
        // Windows added through the WindowManager are not in the activity's view tree, so they are
        // read from Robolectric's shadow.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        assertTrue(windows.getViews().stream().anyMatch(v -> v.findViewById(R.id.local_container) != null));

        VideoMeetingFloatView full = new VideoMeetingFloatView(app, "expert01").show();
        View root = full.mInflate;
        ImageView camera = root.findViewById(R.id.btn_call);
        // The first tap stops the camera and swaps the icon to ic_start_camera; the second tap
        // below turns the camera back on.
        camera.performClick();
        assertTrue(VideoMeetingDelegate.get().isStopCamera());
        assertEquals(R.drawable.ic_start_camera, shadowOf(camera.getDrawable()).getCreatedFromResId());
        root.findViewById(R.id.btn_mute).performClick();
        // Mute is checked on the engine's default audio stream rather than on the button.
        assertTrue(RCRTCEngine.getInstance().getDefaultAudioStream().isMicrophoneDisable());
        camera.performClick();
        assertFalse(VideoMeetingDelegate.get().isStopCamera());

        // The finish event is handled through the main looper, so the looper is idled before the
        // visibility check.
        VideoMeetingEvent.finish().post();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, root.getVisibility());

        // Restores the flag so later tests start outside a remote session.
        RemoteAgency.getInstance().setRemoteMode(false);
    }
}
