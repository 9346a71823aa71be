/*
 * Static null and emptiness tests for objects, character sequences, collections, maps and arrays.
 * Each isEmpty overload treats null the same as zero length, so a caller needs no separate null
 * check before it.
 */
package com.zendador.cloud.platform.sdk.core.bridge.assist;

import java.util.Collection;
import java.util.Map;

/** Null and emptiness checks. */
public final class Check {

    private Check() {
    }

    public static boolean isNull(Object o) {
        return o == null;
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    public static boolean isEmpty(Object[] a) {
        return a == null || a.length == 0;
    }
}
