package com.zendador.cloud.platform.strategy.core.business.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;

/** New work-order numbers and task codes: a prefix, the time to the millisecond and a random tail. */
public final class TaskCodeGenerator {

    private TaskCodeGenerator() {
    }

    public static String createOrderNumber() {
        return create("WO");
    }

    public static String createTaskCode() {
        return create("TK");
    }

    private static String create(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date())
                + String.format(Locale.US, "%04d", ThreadLocalRandom.current().nextInt(10000));
    }
}
