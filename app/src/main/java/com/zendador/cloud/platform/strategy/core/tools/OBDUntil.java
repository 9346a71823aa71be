package com.zendador.cloud.platform.strategy.core.tools;

import com.zendador.cloud.platform.strategy.core.bean.ReadyStateItem;

import java.util.Locale;

/**
 * Reads an OBD readiness monitor's status text (the box's description of did f401/f01 values): "not supported",
 * or supported and complete / not complete, in Chinese or English.
 */
public final class OBDUntil {

    private static final String[] NOT_SUPPORTED = {"不支持", "not supported", "unsupported"};
    private static final String[] NOT_COMPLETE = {"未完成", "not complete", "incomplete", "not ready"};
    private static final String[] COMPLETE = {"已完成", "完成", "complete", "ready"};

    private OBDUntil() {
    }

    /** True when the text is one of the readiness statuses above. */
    public static boolean isContentExist(String content) {
        return contains(content, NOT_SUPPORTED) || contains(content, NOT_COMPLETE) || contains(content, COMPLETE);
    }

    /** Sets the item's supported and ready flags from the status text; returns the item. */
    public static ReadyStateItem setData(ReadyStateItem item, String content) {
        boolean supported = !contains(content, NOT_SUPPORTED);
        item.setSupported(supported);
        item.setReady(supported && !contains(content, NOT_COMPLETE) && contains(content, COMPLETE));
        return item;
    }

    private static boolean contains(String content, String[] words) {
        String text = content == null ? "" : content.toLowerCase(Locale.ROOT);
        for (String word : words) {
            if (text.contains(word)) {
                return true;
            }
        }
        return false;
    }
}
