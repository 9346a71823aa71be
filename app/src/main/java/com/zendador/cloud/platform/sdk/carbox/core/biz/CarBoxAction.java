/*
 * Base for the car-box action classes. It keeps the connection given at construction, wraps a
 * command name, arguments and result type into a CarBoxCommand, and builds argument maps from
 * name/value pairs.
 */
package com.zendador.cloud.platform.sdk.carbox.core.biz;

import com.zendador.cloud.platform.sdk.carbox.core.CarBoxCommand;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxConnection;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/** Base of the car-box actions: builds their commands on the shared connection. */
public abstract class CarBoxAction {

    protected final CarBoxConnection connection;

    protected CarBoxAction(CarBoxConnection connection) {
        this.connection = connection;
    }

    protected <R> CarBoxCommand<R> command(String command, Object args, Type resultType) {
        // Only builds the command; nothing is sent until it is executed.
        return new CarBoxCommand<>(connection, command, args, resultType);
    }

    /** Request arguments from name/value pairs. */
    protected static Map<String, Object> args(Object... namesAndValues) {
        // LinkedHashMap keeps the pairs in the order given when serialized.
        Map<String, Object> args = new LinkedHashMap<>();
        // Pairs are read two at a time; a trailing odd element is dropped, so ("a", 1, "b") gives
        // {a=1}. A name that is not a String throws ClassCastException.
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            args.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return args;
    }
}
