/*
 * Formats epoch milliseconds as text in the default locale and time zone, with the fixed pattern
 * or one the caller passes.
 */
package com.zendador.cloud.platform.strategy.core.kit.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Date text of the app: "yyyy-MM-dd HH:mm:ss" unless a pattern is given. */
public final class DateUtils {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    private DateUtils() {
    }

    public static String getNowTime() {
        return TimeStamp2Date(System.currentTimeMillis());
    }

    public static String TimeStamp2Date(long timeMillis) {
        return TimeStamp2Date(timeMillis, PATTERN);
    }

    public static String TimeStamp2Date(long timeMillis, String pattern) {
        // A fresh formatter each call leaves no state shared between threads; an invalid pattern
        // throws IllegalArgumentException.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }
}
