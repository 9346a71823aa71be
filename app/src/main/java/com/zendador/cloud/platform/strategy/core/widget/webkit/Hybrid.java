/*
 * Wraps a DynamicWebView, keeping a set of extra request headers that each loadUrl sends and
 * registering JavaScriptInterface objects under their own names. A null web view turns loading and
 * registering into no-ops.
 */
package com.zendador.cloud.platform.strategy.core.widget.webkit;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Loads pages into a DynamicWebView with the extra HTTP headers set here and adds its JS interfaces. */
public class Hybrid {

    private final DynamicWebView webView;
    /**
     * Insertion-ordered; adding an existing name replaces its value. Each load gets a fresh
     * HashMap copy, so later header changes do not affect it.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();

    public Hybrid(DynamicWebView webView) {
        this.webView = webView;
    }

    public JavaScriptInterface addJavaScriptInterface(JavaScriptInterface javaScriptInterface) {
        if (webView != null && javaScriptInterface != null) {
            webView.addJavascriptInterface(javaScriptInterface, javaScriptInterface.getName());
        }
        return javaScriptInterface;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void removeHeader(String name) {
        headers.remove(name);
    }

    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url, new HashMap<>(headers));
        }
    }
}
