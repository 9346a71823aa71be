package com.zendador.cloud.platform.strategy.core.tools;

import java.util.Locale;

/** Text forms of values shown on screens. */
public final class FormatHelper {

    private FormatHelper() {
    }

    /** A count of seconds as HH:mm:ss, e.g. 3725 gives "01:02:05". */
    public static String time(long seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
