/*
 * WebView subclass that every constructor configures the same way: JavaScript and DOM storage on,
 * and cache off through a WebSettingsDelegate that hosts can fetch to turn caching back on. It
 * also loads pages from the app's assets and lets a listener claim touch events before the WebView
 * handles them.
 */
package com.zendador.cloud.platform.strategy.core.widget.webkit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

/** WebView with scripts and DOM storage on, no cache until asked, local asset pages and a touch hook. */
public class DynamicWebView extends WebView {

    /**
     * The file URL root that Android maps to the APK's assets folder; loadLocalUrl prepends it to
     * a relative path.
     */
    private static final String ASSET_URL = "file:///android_asset/";

    private WebSettingsDelegate webSettingsDelegate;
    private OnTouchEventListener onTouchEventListener;

    public DynamicWebView(Context context) {
        super(context);
        init();
    }

    public DynamicWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DynamicWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webSettingsDelegate = new WebSettingsDelegate(settings);
        // Starts as LOAD_NO_CACHE, so each load goes to the network until
        // getWebSettingsDelegate().setCacheEnabled(true) is called.
        webSettingsDelegate.setCacheEnabled(false);
    }

    public WebSettingsDelegate getWebSettingsDelegate() {
        return webSettingsDelegate;
    }

    /** Loads a page from the app's assets, e.g. "hybrid/error/404/index.html". */
    public void loadLocalUrl(String assetPath) {
        loadUrl(ASSET_URL + assetPath);
    }

    public void setOnTouchEventListener(OnTouchEventListener onTouchEventListener) {
        this.onTouchEventListener = onTouchEventListener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the listener returns true the WebView never sees the event, so scrolling and taps
        // on page content stop for that event.
        if (onTouchEventListener != null && onTouchEventListener.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnTouchEventListener {
        /** Returns true to consume the event. */
        boolean onTouchEvent(MotionEvent event);
    }
}
