/*
 * Starts routed activities, either directly by name or through a builder. The builder carries a
 * host (a context or a fragment), a route name and a parameter map. start resolves the host when
 * it runs, turns the parameters into Bundle extras by type, and passes both to
 * Router.startActivity. ParameterBuilder produces the map the Builder takes.
 */
package com.zendador.cloud.platform.strategy.core.bridge;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.bless.router.Router;

import java.util.LinkedHashMap;
import java.util.Map;

/** Starts a route of com.bless.router with parameters, which the target reads through @RouterParam. */
public class RouterWrapper {

    private final Context context;
    private final Fragment fragment;
    private final String routerName;
    /**
     * Not copied, so the map given to setParams is read only when start runs, and later changes to
     * it still take effect.
     */
    private final Map<String, ?> params;

    private RouterWrapper(Builder builder) {
        context = builder.context;
        fragment = builder.fragment;
        routerName = builder.routerName;
        params = builder.params;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context, null);
    }

    public static Builder newBuilder(Fragment fragment) {
        return new Builder(null, fragment);
    }

    /**
     * Passes no extras at all; use the builder when the target needs parameters.
     */
    public static void startActivity(Context context, String routerName) {
        Router.startActivity(context, routerName);
    }

    public void start() {
        // newBuilder sets either a fragment or a context. A fragment's activity is looked up at
        // this moment, so a fragment that is no longer attached yields null.
        Context target = fragment != null ? fragment.getActivity() : context;
        // With no host, start returns quietly: no activity starts and no error is raised.
        if (target == null) {
            return;
        }
        Bundle extras = new Bundle();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                Object value = entry.getValue();
                // Only Boolean, Integer and Long keep their type. Every other value is stored as
                // String.valueOf text, so a Double 1.5 arrives as "1.5" and must be read with
                // getString. Null values are skipped, and their keys are absent from the extras.
                if (value instanceof Boolean) {
                    extras.putBoolean(entry.getKey(), (Boolean) value);
                } else if (value instanceof Integer) {
                    extras.putInt(entry.getKey(), (Integer) value);
                } else if (value instanceof Long) {
                    extras.putLong(entry.getKey(), (Long) value);
                } else if (value != null) {
                    extras.putString(entry.getKey(), String.valueOf(value));
                }
            }
        }
        Router.startActivity(target, routerName, extras);
    }

    /** Collects the route name and its parameters. */
    public static final class Builder {
        private final Context context;
        private final Fragment fragment;
        private String routerName;
        /**
         * Stays null unless setParams is called; start then sends an empty Bundle.
         */
        private Map<String, ?> params;

        private Builder(Context context, Fragment fragment) {
            this.context = context;
            this.fragment = fragment;
        }

        public Builder setRouterName(String routerName) {
            this.routerName = routerName;
            return this;
        }

        public Builder setParams(Map<String, ?> params) {
            this.params = params;
            return this;
        }

        public RouterWrapper build() {
            return new RouterWrapper(this);
        }
    }

    /** Builds the parameter map of a route, in insertion order. */
    public static final class ParameterBuilder {
        /**
         * Keeps insertion order. Adding a key twice keeps its first position but the last value:
         * addParam("a",1), addParam("b",2), addParam("a",3) gives a=3, b=2.
         */
        private final Map<String, Object> params = new LinkedHashMap<>();

        public static ParameterBuilder create() {
            return new ParameterBuilder();
        }

        public ParameterBuilder addParam(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public Map<String, Object> build() {
            // Returns the live map, not a copy, so params added after build still reach it.
            return params;
        }
    }
}
