package com.zendador.cloud.platform.sdk.service.api;

import java.util.LinkedHashMap;
import java.util.Map;

/** Makes the headers every API request carries; a listener fills them afresh for each request. */
public final class HeaderBuilder {

    /** Fills the header map of one request and returns it. */
    public interface OnHeaderCreateListener {
        Map<String, String> onCreate(Map<String, String> headerMapping);
    }

    private static final HeaderBuilder INSTANCE = new HeaderBuilder();

    private volatile OnHeaderCreateListener listener;

    private HeaderBuilder() {
    }

    public static HeaderBuilder getInstance() {
        return INSTANCE;
    }

    public HeaderBuilder setOnHeaderCreateListener(OnHeaderCreateListener listener) {
        this.listener = listener;
        return this;
    }

    public Map<String, String> build() {
        Map<String, String> headers = new LinkedHashMap<>();
        OnHeaderCreateListener l = listener;
        if (l != null) {
            Map<String, String> created = l.onCreate(headers);
            if (created != null) {
                headers = created;
            }
        }
        return headers;
    }
}
