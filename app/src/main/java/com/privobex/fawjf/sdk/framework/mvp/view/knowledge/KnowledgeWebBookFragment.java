/*
 * Displays a knowledge web page in the shared web-view fragment and adds a stall watchdog that
 * reloads the page when loading progress stops changing. The handler, changedProgress and
 * changedRunnable are shared between the page-load listener and the reload task: each new progress
 * value below 100 re-arms a 6-second timer, while a page start or a change to 100 clears it.
 * JavaScript is enabled in onResume only after the fragment has been displayed, and disabled again
 * in onStop. SSL errors cancel the load, and routes opened from page scripts reopen this web-book
 * screen.
 */
package com.privobex.fawjf.sdk.framework.mvp.view.knowledge;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.zendador.cloud.platform.strategy.core.bridge.RouterWrapper;
import com.zendador.cloud.platform.strategy.core.ui.fragments.commweb.DefaultCommWebJavaScriptInterface;
import com.zendador.cloud.platform.strategy.core.ui.fragments.commweb.DefaultCommWebViewFragment;
import com.zendador.cloud.platform.strategy.core.widget.webkit.DefaultWebViewClient;
import com.zendador.cloud.platform.strategy.core.widget.webkit.JavaScriptInterface;
import com.zendador.cloud.platform.strategy.core.widget.webkit.OnPageLoadListener;

public class KnowledgeWebBookFragment extends DefaultCommWebViewFragment {

    protected Handler handler;//进度取消计时器
    protected volatile int changedProgress;//页面进度发生变化
    protected Runnable changedRunnable;//进度取消计时器任务

    public KnowledgeWebBookFragment() {
        // Bound to the main looper, so the delayed reload runs on the UI thread where the WebView
        // must be used.
        this.handler = new Handler(Looper.getMainLooper());

        // -1 is a sentinel no real progress value matches, so the first report after a reset
        // always counts as a change and arms the timer.
        this.changedProgress = -1;

        this.changedRunnable = () -> {
            // Clears any other queued reload, resets the sentinel and reloads; the reload then
            // triggers onPageStarted and a fresh watch.
            handler.removeCallbacksAndMessages(null);
            changedProgress = -1;
            if (mDynamicWebView != null) {
                mDynamicWebView.reload();
            }
        };
    }

    //DetectionReminderAspect 织入此方法，执行前关闭提醒弹窗
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending reload so the timer cannot touch the WebView after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onContentLayout(View root) {
        super.onContentLayout(root);
        setEnabledWebViewCache(true);

        // Starts the first page load as soon as the content layout and cache setting are in place.
        onRefresh();
    }

    @Override
    protected DefaultWebViewClient getWebViewClient() {
        if (webViewClient == null) {
            webViewClient = new DefaultWebViewClient(getOnPageLoadListener()) {
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    super.onReceivedSslError(view, handler, error);
                    // After the base handling, the load is cancelled rather than continued over
                    // the failing certificate.
                    if (handler != null) {
                        handler.cancel();
                    }
                }
            };
        }
        return webViewClient;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onResume() {
        // Before onDisplay sets hasDisplay, resuming leaves JavaScript as it is; once displayed,
        // every resume turns it back on after onStop turned it off.
        if (hasDisplay && mDynamicWebView != null) {
            mDynamicWebView.getSettings().setJavaScriptEnabled(true);
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mDynamicWebView != null) {
            mDynamicWebView.getSettings().setJavaScriptEnabled(false);
        }
    }

    @Override
    protected OnPageLoadListener getOnPageLoadListener() {
        if (onPageLoadListener == null) {
            onPageLoadListener = new OnPageLoadListener() {
                @Override
                public void onPageStarted() {
                    // A new page starts a new watch: the sentinel makes its first progress value
                    // arm the timer, and any reload queued for the previous page is removed.
                    changedProgress = -1;//进度重置
                    handler.removeCallbacksAndMessages(null);

                    if (mProgressBar != null) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }

                    if (mLoadingBar != null) {
                        mLoadingBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onProgressChanged(int progress) {
                    // Progress checks and timer changes are serialized on a class-wide lock, so
                    // concurrent reports cannot interleave the compare, clear and repost steps.
                    synchronized (OnPageLoadListener.class) {
                        // Example: 40 arms a 6000 ms reload; 55 arriving 3 s later clears it and
                        // arms a new one; if no different value follows within 6 s, the page
                        // reloads. A repeated value leaves the running timer alone, and 100 clears
                        // it without posting another.
                        if (changedProgress != progress) {
                            handler.removeCallbacksAndMessages(null);
                            changedProgress = progress;//页面进度
                            if (progress <= 99) {
                                handler.postDelayed(changedRunnable, 6000);
                            }
                        }

                        if (mProgressBar != null) {
                            mProgressBar.setProgress(progress);
                        }
                    }

                }

                @Override
                public void onPageFinished() {
                    if (mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }

                    if (mLoadingBar != null) {
                        mLoadingBar.setVisibility(View.GONE);
                    }

                    if (mSwipeRefreshLayout != null) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    // Also dismisses any progress shown through the UI helper, so a completed load
                    // ends every loading indicator along with the swipe refresh.
                    getUiHelper().dismissProgress();
                }
            };
        }

        return onPageLoadListener;
    }

    @Override
    protected JavaScriptInterface addJavaScriptInterface() {
        // The custom interface is registered before the base class attaches it, so page scripts
        // reach the overridden router builder.
        setJsInterface(new KnowledgeWebBookJavaScriptInterface(KnowledgeWebBookFragment.this));
        return super.addJavaScriptInterface();
    }

    @Override
    protected void onDisplay() {
        // Marks the fragment as shown; onResume checks this flag before enabling JavaScript.
        hasDisplay = true;
    }

    public static class KnowledgeWebBookJavaScriptInterface extends DefaultCommWebJavaScriptInterface {

        public KnowledgeWebBookJavaScriptInterface(@NonNull DefaultCommWebViewFragment fragment) {
            super(fragment);
        }

        @Override
        public RouterWrapper.Builder getRouterBuilder() {
            // Routes started from page scripts use the knowledge_web_book name, so they open
            // another instance of this screen.
            return RouterWrapper.newBuilder(fragment)
                    .setRouterName("knowledge_web_book");
        }
    }
}
