/*
 * Hosts a web page inside a titled fragment with optional pull-to-refresh, a loading indicator,
 * file picking for web uploads and a JavaScript bridge. Router.inject fills url, isNeedRefresh and
 * isNeedLoadingBar. The content layout callbacks then find the web view, wrap it in a Hybrid,
 * attach one shared page-load listener through the web view and chrome clients, and register the
 * bridge. onDisplay marks the fragment displayed and loads url, after which setUrl,
 * setNeedLoadingBar and setNeedRefresh act at once. Back presses walk the web history first, and
 * onDestroy tears down the web view and the bridge.
 */
package com.zendador.cloud.platform.strategy.core.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;

import com.bless.router.Router;
import com.bless.router.annotation.RouterParam;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.config.ProjectExtensionConfig;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultPresenter;
import com.zendador.cloud.platform.strategy.core.kit.tools.file.simple.FileUtils;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;
import com.zendador.cloud.platform.strategy.core.widget.webkit.DefaultWebChromeClient;
import com.zendador.cloud.platform.strategy.core.widget.webkit.DefaultWebViewClient;
import com.zendador.cloud.platform.strategy.core.widget.webkit.DynamicWebView;
import com.zendador.cloud.platform.strategy.core.widget.webkit.Hybrid;
import com.zendador.cloud.platform.strategy.core.widget.webkit.JavaScriptInterface;
import com.zendador.cloud.platform.strategy.core.widget.webkit.OnPageLoadListener;
import com.privobex.fawjf.sdk.aop.DetectionSingle;

import java.io.File;

public abstract class BaseTitleHybridFragment<P extends DefaultPresenter, DM extends DataModel>
        extends BaseSwipeRefreshFragment<P, DM> {
    /**
     * Router-supplied address to load; when empty, onRefresh shows the bundled 404 page instead.
     */
    @RouterParam("url")
    protected String url;
    /**
     * Chooses between the swipe-refresh content layout and the plain hybrid layout, and whether
     * pull-to-refresh is wired.
     */
    @RouterParam("isNeedRefresh")
    protected boolean isNeedRefresh = false;
    @RouterParam("isNeedLoadingBar")
    protected boolean isNeedLoadingBar = false;
    /**
     * Set by onDisplay; until then the setters below only store values and leave loading to
     * onDisplay.
     */
    protected boolean hasDisplay = false;
    protected Hybrid mHybrid;
    protected DynamicWebView mDynamicWebView;
    protected ProgressBar mLoadingBar;
    protected ProgressBar mProgressBar;
    /**
     * Pending web upload callback, held from the file chooser request until onActivityResult
     * answers it once and clears it.
     */
    protected ValueCallback<Uri[]> fileUploadCallbacks;
    protected OnPageLoadListener onPageLoadListener;
    protected DefaultWebViewClient webViewClient;
    protected DefaultWebChromeClient webChromeClient;
    protected JavaScriptInterface jsInterface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injects the routed fields before super.onCreate so that any later lifecycle step reading
        // them sees the routed values.
        Router.inject(gainActivity(), this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Declared final so subclasses can't swap the root layout this fragment's view lookups depend
     * on.
     */
    @CallSuper
    @Override
    protected final int getLayoutId() {
        return super.getLayoutId();
    }

    @CallSuper
    @Override
    protected final int onBindLayoutId() {
        return super.onBindLayoutId();
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        if (this.isNeedTitleBar()) {
            super.initTitleBar(titleBar);
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
        }
    }

    public void setLoadingBar(ProgressBar loadingBar) {
        this.mLoadingBar = loadingBar;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Reloads only on a real change once displayed: with url "a", setUrl("a") does nothing and
     * setUrl("b") stores "b" and calls onRefresh.
     */
    public void setUrl(String url) {
        if (this.url == null || !this.url.equals(url)) {
            this.url = url;
            if (hasDisplay) {
                onRefresh();
            }
        }
    }

    public boolean isNeedLoadingBar() {
        return isNeedLoadingBar;
    }

    public void setNeedLoadingBar(boolean needLoadingBar) {
        if (this.isNeedLoadingBar != needLoadingBar) {
            this.isNeedLoadingBar = needLoadingBar;
            if (this.hasDisplay) {
                // Turning the bar on looks up progressBar_loading only if no bar was set; turning
                // it off just drops the reference, leaving the view's current visibility as is.
                if (isNeedLoadingBar) {
                    if (null == mLoadingBar) {
                        View loadingBar = findViewById(R.id.progressBar_loading);
                        if (loadingBar instanceof ProgressBar) {
                            BaseTitleHybridFragment.this.mLoadingBar = (ProgressBar) loadingBar;
                        }
                    }
                } else {
                    BaseTitleHybridFragment.this.mLoadingBar = null;
                }
            }
        }
    }

    public void setNeedRefresh(boolean isNeedRefresh) {
        if (this.isNeedRefresh != isNeedRefresh) {
            this.isNeedRefresh = isNeedRefresh;
            if (hasDisplay) {
                // Re-runs onViewCreated on the existing root, since the content layout choice and
                // refresh wiring both branch on isNeedRefresh.
                onViewCreated(mView);
            }
        }
    }

    public void setEnabledRefresh(boolean isNeedPullToRefresh) {
        if (null != mSwipeRefreshLayout) {
            mSwipeRefreshLayout.setEnabled(isNeedPullToRefresh);
        }
    }

    public void setEnabledWebViewCache(boolean isNeedWebViewCache) {
        if (null != mDynamicWebView) {
            mDynamicWebView.getWebSettingsDelegate().setCacheEnabled(isNeedWebViewCache);
        }
    }

    /**
     * Deletes only the first cache-directory entry whose name contains "webview" and then stops.
     */
    public void clearWebViewCache() {
        Activity activity = gainActivity();
        if (activity == null) return;
        File[] files = activity.getCacheDir().listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.getName().contains("webview")) {
                FileUtils.delAllFile(file.getAbsolutePath());
                return;
            }
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_base_hybrid;
    }

    @CallSuper
    @Override
    protected int onBindContentLayoutId() {
        // With refresh on, the base class supplies its swipe layout, which takes the content
        // layout; otherwise the hybrid layout is used directly.
        return isNeedRefresh ? super.onBindContentLayoutId() : getContentLayoutId();
    }

    @CallSuper
    @Override
    protected void onContentLayoutCreated(View contentView) {
        if (isNeedRefresh) { //利用自带的下拉刷新事件view创建。
            super.onContentLayoutCreated(contentView);
        } else {
            onContentLayout(contentView);
        }
    }

    @Override
    protected void onContentLayout(View contentView) {
        ProjectExtensionConfig config = BoxClientConfig.getInstance().getProjectExtensionConfig();
        // A missing config keeps the inline progress bar; only a config that turns it off switches
        // to the loading bar. Before display, setNeedLoadingBar only sets the flag, so the lookup
        // further down finds the view.
        if (config != null && !config.isWebViewProgressBar()) {
            this.setNeedLoadingBar(true);
        } else {
            mProgressBar = contentView.findViewById(R.id.progress_bar);
        }

        mDynamicWebView = contentView.findViewById(R.id.web_view);
        // Hybrid must exist before addJavaScriptInterface and loadUrl, which both go through it.
        mHybrid = new Hybrid(mDynamicWebView);
        mDynamicWebView.setWebViewClient(getWebViewClient());
        mDynamicWebView.setWebChromeClient(getWebChromeClient());

        // 查找loadingBar
        if (isNeedLoadingBar && null == mLoadingBar) {
            mLoadingBar = contentView.findViewById(R.id.progressBar_loading);
        }

        //添加js交互插件
        jsInterface = addJavaScriptInterface();
    }

    @Override
    protected void initRefreshLayout() {
        if (mSwipeRefreshLayout != null) {
            if (isNeedRefresh) {
                mSwipeRefreshLayout.setOnRefreshListener(() ->
                        BaseTitleHybridFragment.this.mDynamicWebView.reload());
                // Reports the child as able to scroll up while the page is scrolled down, so a
                // swipe starts a refresh only at the top of the page.
                mSwipeRefreshLayout.setOnChildScrollUpCallback(
                        (parent, child) -> BaseTitleHybridFragment.this.mDynamicWebView.getScrollY() > 0);
            }
            mSwipeRefreshLayout.setEnabled(isNeedRefresh);
        }
    }

    @Override
    protected void onDisplay() {
        // Set before loading so that setters called from now on reload or rebind directly.
        hasDisplay = true;
        onRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Request code 0 is the one openFileChooseProcess uses. With no result data, the
            // callback gets a one-element array holding null.
            if (requestCode == 0) {
                if (fileUploadCallbacks != null) {
                    Uri result = data == null ? null : data.getData();
                    fileUploadCallbacks.onReceiveValue(new Uri[]{result});
                    fileUploadCallbacks = null;
                }
            }
        } else {
            if (resultCode == Activity.RESULT_CANCELED) {
                if (fileUploadCallbacks != null) {
                    // A cancel answers with null so the page's upload request finishes without a
                    // file.
                    fileUploadCallbacks.onReceiveValue(null);
                    fileUploadCallbacks = null;
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        String url = null;
        if (this.mDynamicWebView != null) {
            WebBackForwardList backForwardHistory = this.mDynamicWebView.copyBackForwardList();
            String toUrl = this.mDynamicWebView.getUrl();
            // A two-entry history ending on the 404 page means nothing real lies behind it, so the
            // back press leaves the fragment.
            if (backForwardHistory.getSize() == 2 && toUrl.contains("hybrid/error/404/index.html")) {
                super.onBackPressed();
                return;
            }
            // Walks back one step at a time, skipping entries equal to the current URL or the 404
            // page. For history [A, B, B] at the last B, i=-1 hits B and is skipped, and i=-2 goes
            // back to A.
            for (int i = -1; mDynamicWebView.canGoBackOrForward(i); i--) {
                String itemUrl = backForwardHistory.getItemAtIndex(backForwardHistory.getCurrentIndex() + i).getUrl();
                if (toUrl.equalsIgnoreCase(itemUrl)
                        || itemUrl.contains("hybrid/error/404/index.html")) {
                    continue;
                }
                this.mDynamicWebView.goBackOrForward(i);
                url = itemUrl;
                break;
            }
        }

        // No usable entry was found, so the back press goes to the base class.
        if (null == url) {
            super.onBackPressed();
        }
    }

    public void onRefresh() {
        if (TextUtils.isEmpty(this.url)) {
            if (null != mDynamicWebView) {
                this.mDynamicWebView.loadLocalUrl("hybrid/error/404/index.html");
            }
        } else {
            this.loadUrl(this.url);
        }
    }


    /**
     * Relies on mHybrid having been created in onContentLayout.
     */
    public void loadUrl(String url) {
        mHybrid.loadUrl(url);
    }

    public Hybrid hybrid() {
        return this.mHybrid;
    }

    public DynamicWebView getWebView() {
        return this.mDynamicWebView;
    }


    /**
     * Created once and reused, so every call returns the same client bound to the shared page-load
     * listener.
     */
    protected DefaultWebChromeClient getWebChromeClient() {
        if (webChromeClient == null) {
            webChromeClient = new DefaultWebChromeClient(getOnPageLoadListener()) {
                @Override
                public void onReceivedTitle(WebView window, String title) {
                    if (BaseTitleHybridFragment.this.isNeedTitleBar() && title != null
                            && !window.getUrl().contains(title)) {
                        BaseTitleHybridFragment.this.getTitleBar().setTitle(title);
                    }
                    super.onReceivedTitle(window, title);
                }

                @Override
                public void callOpenFileChooseProcess(final ValueCallback<Uri[]> uploadFile,
                                                      WebChromeClient.FileChooserParams fileChooserParams) {
                    BaseTitleHybridFragment.this.fileUploadCallbacks = uploadFile;
                    // Stores the callback before starting the chooser so onActivityResult can
                    // answer it. Before Lollipop, any file type is requested.
                    BaseTitleHybridFragment.this.openFileChooseProcess(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                            ? fileChooserParams.getAcceptTypes() : new String[]{"*/*"});
                }
            };
        }
        return webChromeClient;
    }

    protected DefaultWebViewClient getWebViewClient() {
        if (webViewClient == null) {
            webViewClient = new DefaultWebViewClient(getOnPageLoadListener());
        }
        return webViewClient;
    }

    /**
     * One listener shared by both clients, so progress events from either drive the same bars.
     */
    protected OnPageLoadListener getOnPageLoadListener() {
        if (onPageLoadListener == null) {
            onPageLoadListener = new OnPageLoadListener() {
                @Override
                public void onPageStarted() {
                    if (BaseTitleHybridFragment.this.mProgressBar != null) {
                        BaseTitleHybridFragment.this.mProgressBar.setVisibility(View.VISIBLE);
                    }
                    if (BaseTitleHybridFragment.this.mLoadingBar != null) {
                        BaseTitleHybridFragment.this.mLoadingBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onProgressChanged(int progress) {
                    if (BaseTitleHybridFragment.this.mProgressBar != null) {
                        BaseTitleHybridFragment.this.mProgressBar.setProgress(progress);
                    }
                }

                @Override
                public void onPageFinished() {
                    if (BaseTitleHybridFragment.this.mProgressBar != null) {
                        BaseTitleHybridFragment.this.mProgressBar.setVisibility(View.GONE);
                    }
                    if (BaseTitleHybridFragment.this.mLoadingBar != null) {
                        BaseTitleHybridFragment.this.mLoadingBar.setVisibility(View.GONE);
                    }
                    // Ends the swipe spinner started by a pull-to-refresh reload when the page
                    // finishes.
                    if (BaseTitleHybridFragment.this.mSwipeRefreshLayout != null) {
                        BaseTitleHybridFragment.this.mSwipeRefreshLayout.setRefreshing(false);
                    }
                    BaseTitleHybridFragment.this.getUiHelper().dismissProgress();
                }
            };
        }
        return onPageLoadListener;
    }

    protected JavaScriptInterface addJavaScriptInterface() {
        return mHybrid.addJavaScriptInterface(getJsInterface());
    }

    /**
     * Built lazily and cached, and onDestroy clears it, so a later call builds a new bridge.
     */
    public JavaScriptInterface getJsInterface() {
        if (jsInterface == null) {
            jsInterface = new DefaultClientJavaScriptInterface(this);
        }
        return jsInterface;
    }

    protected void openFileChooseProcess(String[] acceptTypes) {
        StringBuilder acceptType = new StringBuilder();
        if (acceptTypes != null && acceptTypes.length > 0) {
            for (int index = 0; index < acceptTypes.length; index++) {
                if (index == 0) {
                    acceptType.append(acceptTypes[index]);
                } else {
                    acceptType.append(",").append(acceptTypes[index]);
                }
            }
        } else {
            acceptType.append("*/*");
        }

        try {
            Intent intentContent = new Intent(Intent.ACTION_GET_CONTENT).setType(
                    acceptType.toString()).addCategory(Intent.CATEGORY_OPENABLE);
            Intent intentChooser = Intent.createChooser(intentContent, "文件选择");
            // Request code 0 is what onActivityResult matches to deliver the picked file.
            startActivityForResult(intentChooser, 0);
        } catch (Exception exception) {
            // no file chooser available on this device
        }
    }

    /**
     * Defaults to hiding the title bar; subclasses override this to show it and to receive page
     * titles.
     */
    protected boolean isNeedTitleBar() {
        return false;
    }

    @Override
    public void onResume() {
        // Keeps the web view's paused state in step with the fragment's lifecycle.
        if (null != mDynamicWebView) {
            mDynamicWebView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (null != mDynamicWebView) {
            mDynamicWebView.onPause();
        }
        super.onPause();
    }

    @DetectionSingle
    @Override
    public void onDestroy() {
        // The web view and bridge are nulled after destroy so later calls that check them for null
        // skip them.
        if (null != mDynamicWebView) {
            mDynamicWebView.destroy();
            mDynamicWebView = null;
        }
        if (null != jsInterface) {
            jsInterface.destroy();
            jsInterface = null;
        }

        super.onDestroy();
    }
}
