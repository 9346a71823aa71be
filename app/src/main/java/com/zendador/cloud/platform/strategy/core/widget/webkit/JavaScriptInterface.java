package com.zendador.cloud.platform.strategy.core.widget.webkit;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.zendador.cloud.platform.strategy.core.kit.base.view.FinishActivityEvent;

/** An object a page reaches as window.NAME (added through Hybrid.addJavaScriptInterface). */
public class JavaScriptInterface {

    protected final String name;
    protected DynamicWebView webView;

    public JavaScriptInterface(DynamicWebView view, String name) {
        this.webView = view;
        this.name = name;
    }

    public JavaScriptInterface(String name) {
        this(null, name);
    }

    public String getName() {
        return name;
    }

    public DynamicWebView getWebView() {
        return webView;
    }

    /** Whether url is on the host of page, the page that holds the user's id and token: only such a url gets them. */
    protected static boolean isSameHost(String url, String page) {
        return url != null && page != null && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(page).getHost());
    }

    public void destroy() {
        webView = null;
    }

    /** Closes every SDK screen. */
    @JavascriptInterface
    public void onFinishSDK() {
        FinishActivityEvent.get().post();
    }
}
