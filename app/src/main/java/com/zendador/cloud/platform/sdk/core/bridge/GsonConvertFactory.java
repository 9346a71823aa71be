/*
 * Holds one process-wide Gson that leaves out any field annotated @GsonIgnore, and exposes its
 * toJson and fromJson through a singleton. All callers share the same instance. Gson instances are
 * thread-safe, so concurrent calls need no locking.
 */
package com.zendador.cloud.platform.sdk.core.bridge;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendador.cloud.platform.sdk.core.bridge.annotation.GsonIgnore;

import java.lang.reflect.Type;

/** The SDK's shared Gson, skipping fields marked @GsonIgnore. */
public final class GsonConvertFactory {

    private static final GsonConvertFactory INSTANCE = new GsonConvertFactory();

    private final Gson gson = new GsonBuilder()
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    // Exclusion strategies apply to both serialisation and deserialisation, so an
                    // ignored field is neither written nor read back.
                    return f.getAnnotation(GsonIgnore.class) != null;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    // No whole class is excluded; only annotated fields are skipped.
                    return false;
                }
            })
            .create();

    public static GsonConvertFactory getInstance() {
        return INSTANCE;
    }

    public String toJson(Object o) {
        return gson.toJson(o);
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    /**
     * This overload takes a Type for generic targets such as List<Foo>, which a Class cannot
     * express because of erasure.
     */
    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
