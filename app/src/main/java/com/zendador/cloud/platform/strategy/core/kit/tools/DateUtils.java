package com.zendador.cloud.platform.strategy.core.kit.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Date formatting. */
public final class DateUtils {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private DateUtils() {
    }

    public static String getNowTime() {
        return TimeStamp2Date(System.currentTimeMillis());
    }

    public static String TimeStamp2Date(long timeMillis) {
        return TimeStamp2Date(timeMillis, DEFAULT_PATTERN);
    }

    public static String TimeStamp2Date(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }
}
