/*
 * Chrome client that forwards page load progress to an optional listener. It routes file-input
 * requests through callOpenFileChooseProcess, which subclasses can override to show a chooser.
 */
package com.zendador.cloud.platform.strategy.core.widget.webkit;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Reports load progress to an OnPageLoadListener and hands file inputs to callOpenFileChooseProcess. */
public class DefaultWebChromeClient extends WebChromeClient {

    protected final OnPageLoadListener onPageLoadListener;

    public DefaultWebChromeClient(OnPageLoadListener onPageLoadListener) {
        this.onPageLoadListener = onPageLoadListener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (onPageLoadListener != null) {
            onPageLoadListener.onProgressChanged(newProgress);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        callOpenFileChooseProcess(filePathCallback, fileChooserParams);
        // Returning true tells WebView the callback will be answered; it must then receive exactly
        // one value, which the default method gives as null, cancelling the request.
        return true;
    }

    /** Answers the page's file input; without a chooser it gets no file. */
    public void callOpenFileChooseProcess(ValueCallback<Uri[]> uploadFile, FileChooserParams fileChooserParams) {
        uploadFile.onReceiveValue(null);
    }
}
