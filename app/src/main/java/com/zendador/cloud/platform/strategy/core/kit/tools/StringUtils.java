package com.zendador.cloud.platform.strategy.core.kit.tools;

/** String checks. */
public final class StringUtils {

    private StringUtils() {
    }

    /** True for null, "" and text of blanks only. */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
