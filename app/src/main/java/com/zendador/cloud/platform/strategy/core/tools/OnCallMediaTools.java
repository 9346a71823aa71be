/*
 * Settings are chained on one instance: create gives it a context, setLoop and setVibrator choose
 * the mode, and play starts vibration and then the sound held in mAudioResId. play first tears
 * down any running player and vibration, as stop and release do, so repeated plays never stack.
 */
package com.zendador.cloud.platform.strategy.core.tools;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

/** Plays an alert: a raw sound through MediaPlayer and, when asked, vibration; both may loop. */
public class OnCallMediaTools {

    /**
     * No delay, then 800 ms on and 800 ms off; with a repeat index of 0 the whole pattern loops,
     * and with -1 it plays once.
     */
    private static final long[] VIBRATE_PATTERN = {0, 800, 800};

    protected Context context;
    protected int mAudioResId;
    protected MediaPlayer mMediaPlayer;
    protected Vibrator mVibrator;
    protected boolean isLoop;
    protected boolean isVibrator;

    public OnCallMediaTools create(Context context) {
        // Only the first context is kept, as its application context; later calls change nothing.
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
        return this;
    }

    public OnCallMediaTools create() {
        return this;
    }

    public OnCallMediaTools setLoop(boolean loop) {
        isLoop = loop;
        return this;
    }

    public OnCallMediaTools setVibrator(boolean vibrator) {
        isVibrator = vibrator;
        return this;
    }

    public void play() {
        releaseMedia();
        releaseVibrator();
        vibrator();
        playSoundByMedia(mAudioResId);
    }

    public void stop() {
        releaseMedia();
        releaseVibrator();
    }

    public void release() {
        stop();
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    protected void releaseMedia() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    protected void releaseVibrator() {
        if (mVibrator != null) {
            mVibrator.cancel();
            mVibrator = null;
        }
    }

    protected void vibrator() {
        if (isVibrator && context != null) {
            mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (mVibrator != null) {
                mVibrator.vibrate(VIBRATE_PATTERN, isLoop ? 0 : -1);
            }
        }
    }

    protected void playSoundByMedia(int resId) {
        // With no context or a resource id of 0, no player is made, so play gives vibration only.
        if (context == null || resId == 0) {
            return;
        }
        // MediaPlayer.create returns null when the resource cannot be prepared; then nothing plays
        // and isPlaying stays false.
        mMediaPlayer = MediaPlayer.create(context, resId);
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(isLoop);
            mMediaPlayer.start();
        }
    }
}
