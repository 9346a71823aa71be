/*
 * Manages the voice folder under the app's internal files directory, where downloaded voice files
 * are created and listed. It also totals the size of a file or directory tree and formats a byte
 * count with a binary unit.
 */
package com.welvivik.serviceexpert.utils;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The voice cache (files/voice) and file sizes. */
public class FileUtils {
    private static File voiceDir(Context context) {
        File dir = new File(context.getFilesDir(), "voice");
        // Called on every access, so the folder exists before any file is created in it or listed.
        dir.mkdirs();
        return dir;
    }

    public static File createFile(Context context, String name) {
        return new File(voiceDir(context), name);
    }

    public static List<String> getMusics(Context context) {
        List<String> paths = new ArrayList<>();
        // listFiles returns null on an I/O error, which gives an empty list instead.
        File[] files = voiceDir(context).listFiles();
        if (files != null) {
            for (File f : files) {
                paths.add(f.getAbsolutePath());
            }
        }
        return paths;
    }

    /**
     * Directories are summed recursively. A plain file, or a path that does not exist, returns
     * File.length(), which is 0 for a missing file.
     */
    public static long getFileAllSize(String path) {
        File file = new File(path);
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileAllSize(child.getPath());
            }
        }
        return size;
    }

    public static String getFormatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        // Divides by 1024 until under 1024 or at GB. For example, 1536 gives "1.50KB" and 5 gives
        // "5.00B", and sizes past GB stay in GB, such as "2048.00GB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }
}
