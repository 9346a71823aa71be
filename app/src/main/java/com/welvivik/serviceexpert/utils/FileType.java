package com.welvivik.serviceexpert.utils;

import java.util.Locale;

/** The type of a file by its name's extension ("pdf", "docx", ...), "" without one. */
public class FileType {
    public static String getFileType(String path) {
        int dot = path.lastIndexOf('.');
        return dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot + 1).toLowerCase(Locale.US);
    }
}
