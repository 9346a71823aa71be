/*
 * open stores the application context in a static field and starts a chooser for any openable
 * content under one of two request codes. The caller's onActivityResult forwards here; only those
 * codes with a successful result are handled. The returned Uri is turned into a local path and
 * handed to the listener as a list of at most one path. Both request codes are treated alike here.
 */
package com.zendador.cloud.platform.strategy.core.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick an EOL or INI file with the system picker; the result comes back to the fragment's
 * onActivityResult, which hands it here to get local file paths (a picked document is copied to the cache).
 */
public final class FilePickerHelper {

    public static final int REQUEST_CODE_EOL_FILE = 0x4E01;
    public static final int REQUEST_CODE_INI_FILE = 0x4E02;

    /** The local paths of the picked files. */
    public interface OnFilePickedListener {
        void onPicked(List<String> paths);
    }

    /**
     * Set by open and read by toLocalPath; if it is null when a content Uri comes back, no path is
     * produced.
     */
    private static Context appContext;

    private FilePickerHelper() {
    }

    public static void openEolFilePicker(Fragment fragment) {
        open(fragment, REQUEST_CODE_EOL_FILE);
    }

    public static void openIniFilePicker(Fragment fragment) {
        open(fragment, REQUEST_CODE_INI_FILE);
    }

    private static void open(Fragment fragment, int requestCode) {
        appContext = fragment.requireContext().getApplicationContext();
        // Any MIME type is offered; the EOL or INI kind is told apart only by the request code.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
        fragment.startActivityForResult(Intent.createChooser(intent, "文件选择"), requestCode);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data, OnFilePickedListener listener) {
        if ((requestCode != REQUEST_CODE_EOL_FILE && requestCode != REQUEST_CODE_INI_FILE)
                || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        List<String> paths = new ArrayList<>();
        String path = toLocalPath(data.getData());
        if (path != null) {
            paths.add(path);
        }
        // The listener is called even when no path could be made, with an empty list.
        listener.onPicked(paths);
    }

    private static String toLocalPath(Uri uri) {
        // A file Uri already names a local file, so no copy is made.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (appContext == null) {
            return null;
        }
        // The last path segment is the fallback name when the provider reports no display name.
        String name = uri.getLastPathSegment();
        try (Cursor cursor = appContext.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
        }
        File dir = new File(appContext.getCacheDir(), "picked");
        dir.mkdirs();
        // getName keeps only the last component of the name, so the copy stays in cache/picked; a
        // later pick with the same name replaces it.
        File file = new File(dir, new File(name).getName());
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            return null;
        }
        return file.getAbsolutePath();
    }
}
