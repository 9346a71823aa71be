/*
 * Checks only for null or zero length, so unlike StringUtils.isEmpty a string of blanks is not
 * empty.
 */
package com.zendador.cloud.platform.strategy.core.kit.tools;

/** Small helpers. */
public final class Utils {

    private Utils() {
    }

    public static boolean isTextEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
