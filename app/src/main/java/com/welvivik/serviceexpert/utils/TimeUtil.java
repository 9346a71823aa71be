/*
 * Formats epoch milliseconds as "yyyy-MM-dd HH:mm" in the device's time zone; for example, 0 on a
 * UTC device gives 1970-01-01 00:00.
 */
package com.welvivik.serviceexpert.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Date formatting. */
public class TimeUtil {
    public static String getDate_yyyyMMddHHmm(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }
}
