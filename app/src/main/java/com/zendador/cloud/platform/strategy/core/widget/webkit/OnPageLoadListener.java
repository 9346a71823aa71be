package com.zendador.cloud.platform.strategy.core.widget.webkit;

/** Page load progress reported by DefaultWebViewClient and DefaultWebChromeClient. */
public interface OnPageLoadListener {

    void onPageStarted();

    void onProgressChanged(int progress);

    void onPageFinished();
}
