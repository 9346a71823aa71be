/*
 * Lets the user take a photo or record a video with the system camera. The output goes to a new
 * file under the app's external files directory, shared through a FileProvider URI. The file path
 * survives recreation via the saved state. On success it returns the request code itself as the
 * result code, with the absolute path in the "path" extra.
 */
package com.welvivik.serviceexpert.modules;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.welvivik.serviceexpert.R;
import com.welvivik.serviceexpert.base.BaseActivity;

import java.io.File;

/** Takes a photo or records a video with the system camera; answers result 6 (photo) or 8 (video) with the file's "path". */
public class CameraActivity extends BaseActivity {
    /**
     * These values serve both as request codes and as result codes, so a caller tells a photo (6)
     * from a video (8) by resultCode rather than by RESULT_OK.
     */
    private static final int PHOTO = 6;
    private static final int VIDEO = 8;
    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        // The activity can be recreated while the camera app is in front; without restoring the
        // path, file would be null and onActivityResult would return nothing.
        String saved = savedInstanceState != null ? savedInstanceState.getString("file") : null;
        if (saved != null) file = new File(saved);
        findViewById(R.id.btn_take_photo).setOnClickListener(v -> capture(MediaStore.ACTION_IMAGE_CAPTURE, ".jpg", PHOTO));
        findViewById(R.id.btn_record_video).setOnClickListener(v -> capture(MediaStore.ACTION_VIDEO_CAPTURE, ".mp4", VIDEO));
    }

    private void capture(String action, String suffix, int requestCode) {
        // Each capture gets a fresh file named by the current time in milliseconds plus the
        // suffix, for example "<millis>.jpg" for a photo.
        file = new File(getExternalFilesDir(null), System.currentTimeMillis() + suffix);
        Uri uri = FileProvider.getUriForFile(this, "com.smartlink.qqExpert.fileProvider", file);
        // The write-permission flag lets the camera app write into the FileProvider URI passed as
        // EXTRA_OUTPUT.
        startActivityForResult(new Intent(action).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), requestCode);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (file != null) outState.putString("file", file.getAbsolutePath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On cancel, or when no file was written, no result is set and the activity stays open, so
        // the user can try again.
        if (resultCode == RESULT_OK && file != null && file.exists()) {
            setResult(requestCode, new Intent().putExtra("path", file.getAbsolutePath()));
            finish();
        }
    }
}
