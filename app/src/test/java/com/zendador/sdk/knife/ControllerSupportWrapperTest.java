/*
 * Exercises ControllerSupportWrapper through static calls only: loaders are passed by class,
 * getController reads entries by name, and inject fills annotated fields. The two registrations
 * share one registry within the test.
 */
package com.zendador.sdk.knife;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.zendador.sdk.knife.annotation.inject.ControllerInject;
import com.zendador.sdk.knife.template.ControllerLoader;
import com.zendador.sdk.knife.template.ControllerOptions;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import org.junit.Test;

/** Loaders register controllers by name; a later loader's key wins, and @ControllerInject fields get them. */
public class ControllerSupportWrapperTest {
    /**
     * Two distinct objects, so assertSame can tell which loader's entry is returned.
     */
    static final Object BASE = new Object();
    static final Object VARIANT = new Object();

    public static class BaseLoader implements ControllerLoader {
        @Override
        public void loadInto(ControllerOptions options) {
            options.addSupport("knifeTestController", BASE);
        }
    }

    public static class VariantLoader implements ControllerLoader {
        @Override
        public void loadInto(ControllerOptions options) {
            options.addSupport("knifeTestController", VARIANT);
        }
    }

    static class Model {
        /**
         * The name must equal the key that the loaders pass to addSupport.
         */
        @ControllerInject(name = "knifeTestController")
        Object controller;
    }

    @Test
    public void registeredControllerIsFoundAndInjected() {
        ControllerSupportWrapper.register(BaseLoader.class);
        assertSame(BASE, ControllerSupportWrapper.getController("knifeTestController"));

        ControllerSupportWrapper.register(VariantLoader.class);
        Model model = new Model();
        ControllerSupportWrapper.inject(model);
        assertSame(VARIANT, model.controller);
        // A name that no loader registered is expected to give null rather than throw.
        assertNull(ControllerSupportWrapper.getController("unknownController"));
    }
}
