package com.zendador.cloud.platform.strategy.core.kit.tools;

/** Network quality judged from a latency in milliseconds. */
public enum NetworkStrength {
    NONE, STRONG, MEDIUM, WEAK;

    /** A negative delay (not measurable) is NONE; up to 100 ms STRONG, up to 300 ms MEDIUM, above WEAK. */
    public static NetworkStrength parseDelay(long delay) {
        if (delay < 0) {
            return NONE;
        }
        return delay <= 100 ? STRONG : delay <= 300 ? MEDIUM : WEAK;
    }
}
