/*
 * Keeps one app-wide MediaPlayer in static fields. playSound replaces any current player and
 * starts the new source. play, pause and isPlaying act on whichever player is current. getDuration
 * reads a source's length in milliseconds through a separate MediaMetadataRetriever.
 */
package com.welvivik.serviceexpert.utils;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;

import com.welvivik.stubs.backend.BackendRoute;

import java.io.IOException;
import java.util.HashMap;

/** The one voice player of the app; positions and durations in ms. */
public class MediaPlayerOperation {
    /**
     * Shared by the whole app; a new playSound releases and replaces it, so callers must not keep
     * their own reference.
     */
    public static MediaPlayer mPlayer;
    /** Whether mPlayer's source loaded: play() never starts a player whose source failed. */
    private static boolean loaded;

    public static void playSound(String path) {
        // Releasing first ensures only one player exists at a time.
        release();
        loaded = false;
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(BackendRoute.rewrite(path));
            // prepare runs synchronously on the caller's thread, so it blocks until the source is
            // readable.
            mPlayer.prepare();
            // Set only after prepare succeeds; if setDataSource or prepare throws, the player
            // stays non-null but unloaded.
            loaded = true;
            mPlayer.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    public static void play() {
        // Resumes a paused, loaded player. A playing one is left alone, and a missing or unloaded
        // one is ignored.
        if (mPlayer != null && loaded && !mPlayer.isPlaying()) {
            mPlayer.start();
        }
    }

    public static void pause() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    public static void release() {
        if (mPlayer != null) {
            mPlayer.release();
            // Clearing the field makes isPlaying return false and getPlayerPosition return 0
            // afterwards.
            mPlayer = null;
        }
    }

    public static boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    public static long getPlayerPosition() {
        return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
    }

    public static long getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            String source = BackendRoute.rewrite(path);
            // A "://" source is treated as a URL and uses the overload that takes a header map;
            // anything else is read as a local path.
            if (source.contains("://")) {
                retriever.setDataSource(source, new HashMap<>());
            } else {
                retriever.setDataSource(source);
            }
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The metadata value is milliseconds as text. A missing value gives 0, as does any
            // RuntimeException while reading.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                // The release is wrapped so an error while releasing cannot replace the returned
                // value.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
