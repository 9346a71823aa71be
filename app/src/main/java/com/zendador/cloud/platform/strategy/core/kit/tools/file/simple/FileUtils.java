/*
 * Empties folders recursively, deletes single files or folders, and copies a file byte for byte.
 * Failures come back as false or as a printed stack trace rather than as exceptions. closeIo is
 * the shared close step and is also used by the zip code.
 */
package com.zendador.cloud.platform.strategy.core.kit.tools.file.simple;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** File operations on paths. */
public final class FileUtils {

    private FileUtils() {
    }

    /** Deletes everything inside the folder, keeping the folder; false if it is not a folder. */
    public static boolean delAllFile(String path) {
        File dir = path == null ? null : new File(path);
        if (dir == null || !dir.isDirectory()) {
            return false;
        }
        // listFiles gives null when the folder cannot be listed; in that case nothing is removed,
        // but true is still returned.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // The subfolder is emptied first because File.delete removes only empty
                    // folders.
                    delAllFile(child.getPath());
                }
                child.delete();
            }
        }
        // True only means the path was a folder; a single failed delete is not reported.
        return true;
    }

    /** Deletes the folder with everything in it. */
    public static boolean delFolder(String path) {
        delAllFile(path);
        // Returns false when a leftover child blocked the delete, or when the path is null or
        // missing.
        return path != null && new File(path).delete();
    }

    public static boolean delFile(String path) {
        File file = path == null ? null : new File(path);
        return file != null && file.isFile() && file.delete();
    }

    /** Copies the file at src to dest, replacing it; false on any failure. */
    public static boolean copyFile(String src, String dest) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            // FileOutputStream truncates an existing dest, so its old content is gone as soon as
            // the copy starts.
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeIo(in);
            closeIo(out);
        }
    }

    public static void closeIo(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
