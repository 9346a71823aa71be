/*
 * Records AMR narrow-band audio from the microphone into files/record through one shared instance.
 * prepareAudio starts a new recording in a file named by the current time. release stops it and
 * keeps the file. deleteCurrentAudio stops it and removes the file. getRecordFile gives the
 * current file, or null after a failure or delete.
 */
package com.welvivik.serviceexpert.utils;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/** Records one voice note at a time (AMR) into the app's files/record folder. */
public class MediaRecorderOperation {
    private static final MediaRecorderOperation INSTANCE = new MediaRecorderOperation();
    private MediaRecorder recorder;
    private File recordFile;

    public static MediaRecorderOperation getInstance() {
        return INSTANCE;
    }

    public void prepareAudio(Context context) {
        File dir = new File(context.getFilesDir(), "record");
        dir.mkdirs();
        // Each call makes a new "<millis>.amr" file and replaces recordFile; an earlier recorder
        // is not released here.
        recordFile = new File(dir, System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            // MediaRecorder requires this order: source, then format, then encoder, then output
            // file, then prepare, then start; another order throws IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recordFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // On any setup failure the recorder is released and the file removed, so getRecordFile
            // returns null.
            deleteCurrentAudio();
        }
    }

    public void release() {
        if (recorder != null) {
            try {
                // stop throws a RuntimeException when no valid audio was captured, for example
                // when stopped right after start. It is caught so the recorder is still released.
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
        }
    }

    public void deleteCurrentAudio() {
        // Releasing before deleting makes sure the recorder is no longer writing to the file.
        release();
        if (recordFile != null) {
            recordFile.delete();
            recordFile = null;
        }
    }

    public File getRecordFile() {
        return recordFile;
    }
}
