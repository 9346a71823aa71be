/*
 * Bridge exposed to page JavaScript, named "client" unless a name is given, that lets the page
 * change the hosting fragment's refresh behaviour. Each bridge call hops to the UI thread before
 * touching the fragment. The constructors that take only a web view leave clientFragment null, so
 * both bridge calls then do nothing.
 */
package com.zendador.cloud.platform.strategy.core.ui.base;

import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import com.bless.base.util.UiHandler;
import com.zendador.cloud.platform.strategy.core.widget.webkit.DynamicWebView;

public class DefaultClientJavaScriptInterface extends BaseClientJavaScriptInterface {

    /**
     * Null when built from a web view alone; the bridge methods check it before and after the
     * thread switch.
     */
    protected BaseTitleHybridFragment<?, ?> clientFragment;

    public DefaultClientJavaScriptInterface(@NonNull BaseTitleHybridFragment<?, ?> fragment, String name) {
        super(fragment, fragment.getWebView(), name);
        clientFragment = fragment;
    }

    public DefaultClientJavaScriptInterface(@NonNull BaseTitleHybridFragment<?, ?> fragment) {
        this(fragment, "client");
    }

    public DefaultClientJavaScriptInterface(DynamicWebView webView, String name) {
        super(webView, name);

    }

    public DefaultClientJavaScriptInterface(DynamicWebView webView) {
        super(webView, "client");
    }

    @Override
    public BaseTitleHybridFragment<?, ?> getFragment() {
        return clientFragment;
    }

    @JavascriptInterface
    public void setNeedRefresh(boolean needRefresh) {
        final DefaultClientJavaScriptInterface that = this;
        if (clientFragment != null) {
            // @JavascriptInterface methods run on a WebView background thread, so view changes are
            // posted to the UI thread. The second null check covers the fragment reference being
            // cleared before the posted task runs.
            UiHandler.runOnUiThread(() -> {
                if (that.clientFragment == null) return;
                that.clientFragment.setNeedRefresh(needRefresh);
            });
        }
    }

    @JavascriptInterface
    public void setNeedPullToRefresh(boolean needPullToRefresh) {
        final DefaultClientJavaScriptInterface that = this;
        if (clientFragment != null) {
            UiHandler.runOnUiThread(() -> {
                if (that.clientFragment == null) return;
                that.clientFragment.setEnabledRefresh(needPullToRefresh);
            });
        }
    }
}
