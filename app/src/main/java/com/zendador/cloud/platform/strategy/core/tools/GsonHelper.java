package com.zendador.cloud.platform.strategy.core.tools;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/** One shared Gson for JSON text in and out. */
public final class GsonHelper {

    private static final Gson GSON = new Gson();

    private GsonHelper() {
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
