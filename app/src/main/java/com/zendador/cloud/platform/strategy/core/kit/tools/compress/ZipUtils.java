/*
 * Packs a list of files into a flat zip and unpacks a zip into a folder, streaming both through
 * one 8 KB copy loop. Every stream opened here is closed in a finally block through
 * FileUtils.closeIo, which prints and swallows close errors.
 */
package com.zendador.cloud.platform.strategy.core.kit.tools.compress;

import com.zendador.cloud.platform.strategy.core.kit.tools.file.simple.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/** Zip archives: pack files, unpack an archive into a folder. */
public final class ZipUtils {

    private ZipUtils() {
    }

    /** Writes the files (each under its own name) into the zip file. */
    public static void zipFiles(Collection<File> files, File zipFile) throws IOException {
        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
        try {
            for (File file : files) {
                // Only the bare file name is stored, so two files with the same name from
                // different folders give duplicate entries, which ZipOutputStream rejects with a
                // ZipException.
                out.putNextEntry(new ZipEntry(file.getName()));
                InputStream in = new BufferedInputStream(new FileInputStream(file));
                try {
                    copy(in, out);
                } finally {
                    FileUtils.closeIo(in);
                }
                out.closeEntry();
            }
        } finally {
            FileUtils.closeIo(out);
        }
    }

    /** Unpacks the zip file into the folder, creating it and the entries' folders. */
    public static void unzipFile(String zipPath, String folderPath) throws IOException {
        File folder = new File(folderPath);
        folder.mkdirs();
        // The canonical form resolves "..", "." and symbolic links, so the prefix test below
        // compares real locations.
        String folderRoot = folder.getCanonicalPath();
        ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)));
        try {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(folder, entry.getName());
                String targetPath = target.getCanonicalPath();
                // An entry such as "../a.txt" resolves outside folderRoot and stops the whole
                // extraction with an IOException; files written before it stay on disk. Adding the
                // separator keeps a sibling folder like "/data/out2" from passing as inside
                // "/data/out".
                if (!targetPath.equals(folderRoot) && !targetPath.startsWith(folderRoot + File.separator)) {
                    throw new IOException("Zip entry lies outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // An archive may hold a file without its folder entries, so the parent folder is
                // created for each file.
                target.getParentFile().mkdirs();
                OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
                try {
                    // ZipInputStream's read returns -1 at the end of the current entry, so this
                    // copies one entry only and the loop then moves on to the next.
                    copy(in, out);
                } finally {
                    FileUtils.closeIo(out);
                }
            }
        } finally {
            FileUtils.closeIo(in);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
