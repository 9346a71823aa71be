/*
 * Web view client that forwards page start and finish to an optional OnPageLoadListener, then
 * notifies an optional finish listener. On a main-frame load error it swaps the page for the
 * bundled 404 asset through DynamicWebView.loadLocalUrl.
 */
package com.zendador.cloud.platform.strategy.core.widget.webkit;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Reports page start and finish to an OnPageLoadListener; a page that fails to load is replaced by the local 404 page. */
public class DefaultWebViewClient extends WebViewClient {

    /**
     * Asset path relative to the app's asset root; it is also used to spot a failing load of the
     * error page itself.
     */
    public static final String ERROR_PAGE = "hybrid/error/404/index.html";

    /** Told once a page has finished loading, after the OnPageLoadListener. */
    public interface OnPageFinishListener {
        void onPageFinish();
    }

    protected final OnPageLoadListener onPageLoadListener;
    protected OnPageFinishListener onPageFinishListener;

    public DefaultWebViewClient(OnPageLoadListener onPageLoadListener) {
        this.onPageLoadListener = onPageLoadListener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (onPageLoadListener != null) {
            onPageLoadListener.onPageStarted();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (onPageLoadListener != null) {
            onPageLoadListener.onPageFinished();
        }
        if (onPageFinishListener != null) {
            onPageFinishListener.onPageFinish();
        }
    }

    public void setOnPageFinishListener(OnPageFinishListener onPageFinishListener) {
        this.onPageFinishListener = onPageFinishListener;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Only main-frame failures replace the page, so a failing image or script leaves it as is.
        // The contains check stops an endless loop if the 404 page itself fails, and views other
        // than DynamicWebView keep the default behavior.
        if (request.isForMainFrame() && view instanceof DynamicWebView
                && !request.getUrl().toString().contains(ERROR_PAGE)) {
            ((DynamicWebView) view).loadLocalUrl(ERROR_PAGE);
        }
    }
}
