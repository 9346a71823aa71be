/*
 * Gives a readable path for a Uri. A file: Uri returns its own path. Any other Uri is queried for
 * its display name, and its stream is copied into the cache directory under that name, or under
 * "file" when no name is found. The result is null when no stream opens or the copy fails.
 */
package com.welvivik.serviceexpert.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** A file path for a picked Uri: the file itself, or a copy in the cache when the provider gives only a stream. */
public class UriToPathUtils {
    public static String uriToPath(Context context, Uri uri) {
        // A file: Uri already names a path, so no copy is made.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String name = "file";
        try (Cursor c = context.getContentResolver().query(uri, null, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                int col = c.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (col >= 0 && c.getString(col) != null) {
                    // getName keeps only the last segment, so a display name like "a/b.txt" is
                    // saved as "b.txt" directly in the cache directory.
                    name = new File(c.getString(col)).getName();
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // A later copy with the same name overwrites this file, so two Uris named alike share one
        // cache file.
        File copy = new File(context.getCacheDir(), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri); FileOutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            // Copies in 8 KB blocks until read returns -1 at end of stream.
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
