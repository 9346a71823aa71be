/*
 * Thin wrapper over a WebView's WebSettings: setCacheEnabled(false) gives LOAD_NO_CACHE, and true
 * restores LOAD_DEFAULT, the standard cache behavior.
 */
package com.zendador.cloud.platform.strategy.core.widget.webkit;

import android.webkit.WebSettings;

/** The settings a DynamicWebView lets its hosts change. */
public class WebSettingsDelegate {

    private final WebSettings settings;

    public WebSettingsDelegate(WebSettings settings) {
        this.settings = settings;
    }

    public void setCacheEnabled(boolean enabled) {
        settings.setCacheMode(enabled ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
    }
}
