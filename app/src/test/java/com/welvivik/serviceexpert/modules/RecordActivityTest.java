/*
 * Drives the recording screen under Robolectric with real waits, using one button to both start
 * and stop a recording, then checks toasts, the result intent and the timer text. Both tests grant
 * the microphone permission before the activity is built. Time passes only through runFor, which
 * sleeps and drains the paused main looper so that anything the activity posts to the main thread
 * runs.
 */
package com.welvivik.serviceexpert.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.welvivik.serviceexpert.R;
import com.welvivik.serviceexpert.utils.MediaRecorderOperation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** SH10: a voice note shorter than 5 s is refused; a longer one is saved (save) and handed back as "file"; leaving ends one. */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    /**
     * Lets real time pass in 50 ms steps and idles the main looper after each step. The deadline
     * is checked only between steps, so the wait can overrun by up to one step. For example, 1200
     * ms gives about 24 rounds.
     */
    private static void runFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void recordsAndSavesAVoiceNote() throws InterruptedException {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class).setup().get();
        activity.findViewById(R.id.btn_startrecord).performClick();
        // 1200 ms is well under the 5 s minimum, so the next click on the same button stops the
        // recording and the too-short toast is expected.
        runFor(1200);
        activity.findViewById(R.id.btn_startrecord).performClick();
        assertEquals("录音时间太短,请重新开始", ShadowToast.getTextOfLatestToast());

        // A third click starts a fresh recording. 5300 ms clears the 5 s limit with 300 ms to
        // spare for step overrun and scheduling.
        activity.findViewById(R.id.btn_startrecord).performClick();
        runFor(5300);
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertTrue(Shadows.shadowOf(activity).getResultIntent().getSerializableExtra("file") instanceof File);
    }

    @Test
    public void leavingDuringARecordingEndsIt() throws InterruptedException {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<RecordActivity> screen = Robolectric.buildActivity(RecordActivity.class).setup();
        screen.get().findViewById(R.id.btn_startrecord).performClick();
        runFor(1200);
        // The recording is still running when the lifecycle is driven to destroy.
        screen.pause().stop().destroy();
        // The controller still holds the destroyed activity, so its views can be read.
        TextView timer = screen.get().findViewById(R.id.tv_timer);
        String shown = timer.getText().toString();
        // If the timer kept updating after destroy, its text would change during these 1200 ms.
        runFor(1200);
        assertEquals(shown, timer.getText().toString());
        assertNull(MediaRecorderOperation.getInstance().getRecordFile());
    }
}
