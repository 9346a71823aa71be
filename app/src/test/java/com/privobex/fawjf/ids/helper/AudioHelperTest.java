/*
 * Checks the delayed start of a looping alarm with vibration, using Robolectric's media player and
 * vibrator shadows to read the playing and vibrating state.
 */
package com.privobex.fawjf.ids.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/** RX17: the alarm starts sound and vibration 100 ms after play(); a stop before then cancels it, a later stop ends both. */
@RunWith(RobolectricTestRunner.class)
public class AudioHelperTest {

    @Test
    public void playIsDelayedAndStopEndsSoundAndVibration() {
        // The shadow media player needs media info for each data source. This provider gives every
        // source a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Context context = RuntimeEnvironment.getApplication();
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        AudioHelper helper = AudioHelper.get(context);
        helper.setLoop(true).setVibrator(true);

        helper.play();
        helper.stop();
        // 200 ms is past the 100 ms start delay, so not playing here shows the stop cancelled the
        // pending start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(helper.isPlaying());

        helper.play();
        helper.play();
        assertFalse(helper.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(helper.isPlaying());
        assertTrue(shadowOf(vibrator).isVibrating());

        // stop takes effect at once, with no looper idle needed.
        helper.stop();
        assertFalse(helper.isPlaying());
        assertFalse(shadowOf(vibrator).isVibrating());
    }
}
