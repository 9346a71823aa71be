/*
 * Holds one static ControllerOptions that register fills through loaders and that getController
 * and inject read, so controllers are shared process-wide. A later loader that uses an existing
 * name replaces that controller.
 */
package com.zendador.sdk.knife.wrapper;

import com.zendador.sdk.knife.annotation.inject.ControllerInject;
import com.zendador.sdk.knife.template.ControllerLoader;
import com.zendador.sdk.knife.template.ControllerOptions;

import java.lang.reflect.Field;

/** The process-wide controller registry: loaders register into it, callers look controllers up by name. */
public final class ControllerSupportWrapper {
    private static final ControllerOptions OPTIONS = new ControllerOptions();

    private ControllerSupportWrapper() {
    }

    public static void register(Class<? extends ControllerLoader> loaderClass) {
        try {
            // newInstance needs an accessible no-argument constructor. The loader writes straight
            // into the shared OPTIONS.
            loaderClass.newInstance().loadInto(OPTIONS);
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException("Cannot create " + loaderClass.getName(), e);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getController(String name) {
        // The cast is unchecked, so a wrong type only fails as a ClassCastException where the
        // caller assigns the result. An unknown or null name gives null.
        return (T) OPTIONS.getSupport(name);
    }

    /** Sets every @ControllerInject field of target (and its superclasses) to the named controller. */
    public static void inject(Object target) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ControllerInject inject = field.getAnnotation(ControllerInject.class);
                if (inject == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    // A name with no registered controller writes null, replacing any initial
                    // value of the field.
                    field.set(target, getController(inject.name()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
