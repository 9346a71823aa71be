/*
 * Percent-encodes text as UTF-8 for use in HTTP headers; a null input gives null.
 */
package com.zendador.cloud.platform.sdk.core.bridge;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** Makes text safe for an HTTP header (URL-encoded UTF-8). */
public final class CharsetHelper {

    private CharsetHelper() {
    }

    public static String encodeString(String value) {
        if (value == null) {
            return null;
        }
        try {
            // URLEncoder uses form encoding, so a space becomes "+" and "ä" becomes "%C3%A4".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every JVM must support, so this branch is not expected to run.
            return null;
        }
    }
}
