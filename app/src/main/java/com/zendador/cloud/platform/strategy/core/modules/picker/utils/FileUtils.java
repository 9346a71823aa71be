package com.zendador.cloud.platform.strategy.core.modules.picker.utils;

import java.io.File;
import java.util.Locale;

/** File checks of the file picker. */
public final class FileUtils {

    private FileUtils() {
    }

    /** Whether the file's name ends with one of the rules (file name endings such as ".zip"), in any case. */
    public static boolean isRuleFile(File file, String... rules) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String rule : rules) {
            if (rule != null && !rule.trim().isEmpty() && name.endsWith(rule.trim().toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }
}
