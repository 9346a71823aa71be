/*
 * Shows a web page in a titled hybrid fragment and takes its url, title, params, token, userId and
 * isNeedRefresh from router parameters. The setters change a field only when the new value
 * differs, counting null. Once onDisplay has run they reload the page or rebuild the title bar,
 * and they push new values into the shared JavaScript bridge. isNeedRefresh chooses both the
 * content layout and whether pull-to-refresh is enabled. onDestroy goes through an AspectJ aspect,
 * and the closure calls back into onDestroyAround to tear down the base fragment and then the
 * bridge.
 */
package com.zendador.cloud.platform.strategy.auxiliary_diagnosis.framework.mvp.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bless.router.Router;
import com.bless.router.annotation.RouterParam;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultPresenter;
import com.zendador.cloud.platform.strategy.core.kit.tools.file.simple.FileUtils;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;
import com.zendador.cloud.platform.strategy.core.widget.webkit.JavaScriptInterface;
import com.privobex.fawjf.sdk.aop.DetectionReminderAspect;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class DefaultAuxCommWebViewFragment<P extends DefaultPresenter, DM extends DataModel> extends DefaultAuxBaseTitleHybridFragment<P, DM> {

    /**
     * Set in the static initializer and read by onDestroy to build its join point.
     */
    private static JoinPoint.StaticPart onDestroyStaticPart = null;

    @RouterParam("url")
    protected String url;
    @RouterParam("title")
    protected String title;
    @RouterParam("params")
    protected String params;
    @RouterParam("token")
    protected String token;
    @RouterParam("userId")
    protected String userId;
    @RouterParam("isNeedRefresh")
    protected boolean isNeedRefresh = false;

    protected DefaultAuxCommWebJavaScriptInterface jsInterface;

    /**
     * Becomes true on the first onDisplay. From then on the setters act on the live page instead
     * of only storing values.
     */
    public boolean hasDisplay = false;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("DefaultAuxCommWebViewFragment.java", DefaultAuxCommWebViewFragment.class);
        onDestroyStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onDestroy",
                        "com.zendador.cloud.platform.strategy.auxiliary_diagnosis.framework.mvp.view.DefaultAuxCommWebViewFragment",
                        "", "", "", "void"), 228);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fills the @RouterParam fields from the hosting activity before the base onCreate runs,
        // so later setup sees the routed values.
        Router.inject(gainActivity(), this);
        super.onCreate(savedInstanceState);
    }

    public void setUrl(String url) {
        // Null-safe change test: null to "a", "a" to "b", and "a" to null all count as changes,
        // while "a" to "a" and null to null do nothing.
        if ((null == url && null != this.url) || (null != url && !url.equals(this.url))) {
            this.url = url;
            if (hasDisplay) {
                onDisplay();// 重新加载
            }
        }
    }

    public void setTitle(String title) {
        if ((null == title && null != this.title) || (null != title && !title.equals(this.title))) {
            this.title = title;
            if (hasDisplay) {
                initTitleBar(this.getTitleBar());// 重新初始化TitleBar
            }
        }
    }

    public void setParam(String param) {
        // Unlike the token and userId setters, this one only updates the bridge and does not
        // reload the page.
        if ((null == param && null != this.params) || (null != param && !param.equals(this.params))) {
            this.params = param;
            if (null != this.jsInterface) {
                this.jsInterface.setSDKParam(param);
            }
        }
    }

    public void setToken(String token) {
        if ((null == token && null != this.token) || (null != token && !token.equals(this.token))) {
            this.token = token;
            // The reload runs before the bridge gets the new token, but loadUrl reads this.token,
            // so the request header already uses the new value.
            if (hasDisplay) {
                onDisplay();// 重新加载
            }
            if (null != this.jsInterface) {
                this.jsInterface.setToken(token);
            }
        }
    }

    public void setUserId(String userId) {
        if ((null == userId && null != this.userId) || (null != userId && !userId.equals(this.userId))) {
            this.userId = userId;
            if (hasDisplay) {
                onDisplay();// 重新加载
            }
            if (null != this.jsInterface) {
                this.jsInterface.setUserId(userId);
            }
        }
    }

    public void setNeedRefresh(boolean needRefresh) {
        if (this.isNeedRefresh != needRefresh) {
            this.isNeedRefresh = needRefresh;
            if (hasDisplay) {
                // WebView 视图布局刷新
                this.onViewCreated(mView);
            }
        }
    }

    public void setNeedPullToRefresh(boolean needPullToRefresh) {
        if (mSwipeRefreshLayout != null) {
            if (needPullToRefresh) {
                mSwipeRefreshLayout.setEnabled(true);
            } else {
                mSwipeRefreshLayout.setEnabled(false);
            }
        }
    }

    @Override
    protected void onDisplay() {
        // Set before loading, so a setter called from here on triggers a reload.
        hasDisplay = true;
        if (TextUtils.isEmpty(this.url)) {
            // An empty or null url falls back to the bundled local 404 page.
            this.getWebView().loadLocalUrl("hybrid/error/404/index.html");
        } else {
            this.loadUrl(this.url);
        }
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        // A non-null but empty title still makes isNeedTitleBar true, so the bar is shown, but the
        // base title is kept.
        if (!TextUtils.isEmpty(this.title)) {
            titleBar.setTitle(this.title);
            titleBar.setTitleGravity(TitleBar.TitleGravity.CENTER);
        }
    }

    @Override
    protected boolean isNeedTitleBar() {
        return null != this.title;
    }

    @Override
    protected int onBindContentLayoutId() {
        if (isNeedRefresh) {
            return super.onBindContentLayoutId();
        }
        return getContentLayoutId();
    }

    @Override
    protected void onContentLayoutCreated(View view) {
        if (isNeedRefresh) {
            super.onContentLayoutCreated(view);
            // Stops the refresh spinner as soon as a page finishes loading.
            webViewClient.setOnPageFinishListener(() -> getRefreshLayout().setRefreshing(false));
        } else {
            onContentLayout(view);
        }
    }

    @Override
    protected void initRefreshLayout() {
        if (mSwipeRefreshLayout != null) {
            // Pull-to-refresh stays disabled unless isNeedRefresh is true. setNeedPullToRefresh
            // can still switch it later.
            mSwipeRefreshLayout.setEnabled(isNeedRefresh);
            if (isNeedRefresh) {
                // A pull clears the WebView cache, rebuilds the content layout and reloads the
                // routed url.
                mSwipeRefreshLayout.setOnRefreshListener(() -> {
                    clearWebViewCache();
                    onContentLayoutCreated(mView);
                    mDynamicWebView.loadUrl(url);
                });
            }
            mSwipeRefreshLayout.setOnChildScrollUpCallback((parent, child) -> {
                // Reports that the child can scroll up whenever the web view is scrolled down, so
                // a pull starts a refresh only from the top of the page.
                return mDynamicWebView.getScrollY() > 0;
            });
        }

    }

    @Override
    protected JavaScriptInterface addJavaScriptInterface() {
        // Creates the bridge once and reuses it. Its values are refreshed on every call, so it
        // always matches the current fields.
        if (null == this.jsInterface) {
            this.jsInterface = new DefaultAuxCommWebJavaScriptInterface(this);
        }
        this.jsInterface.setSDKParam(this.params);
        this.jsInterface.setUserId(this.userId);
        this.jsInterface.setToken(this.token);
        return mHybrid.addJavaScriptInterface(this.jsInterface);
    }

    public void loadUrl(String url) {
        if (mHybrid != null) {
            // TextUtils.isEmpty treats "" like null, so an empty userId or token removes the
            // header rather than sending an empty one.
            if (TextUtils.isEmpty(this.userId)) {
                mHybrid.removeHeader("userId");
            } else {
                mHybrid.addHeader("userId", this.userId);
            }

            if (TextUtils.isEmpty(this.token)) {
                mHybrid.removeHeader("token");
            } else {
                mHybrid.addHeader("token", this.token);
            }

            mHybrid.loadUrl(url);
        }
    }

    public void clearWebViewCache() {
        //清理Webview缓存数据
        File[] caches = getActivity().getCacheDir().listFiles();
        if (null != caches) {
            for (File cache : caches) {
                if (cache.getName().contains("webview")) {
                    FileUtils.delAllFile(cache.getAbsolutePath());
                    return;
                }
            }
        }
    }

    static final void onDestroyAround(DefaultAuxCommWebViewFragment fragment, JoinPoint joinPoint) {
        // The base fragment is destroyed first, then the bridge. Nulling the field makes
        // addJavaScriptInterface create a new bridge if it is called again.
        fragment.superOnDestroy();
        if (null != fragment.jsInterface) {
            fragment.jsInterface.destroy();
            fragment.jsInterface = null;
        }
    }

    @Override
    public void onDestroy() {
        // The original body runs through the aspect's around advice
        try {
            JoinPoint joinPoint = Factory.makeJP(onDestroyStaticPart, this, this);
            DetectionReminderAspect aspect = DetectionReminderAspect.aspectOf();
            Object[] args = {this, joinPoint};
            // The closure carries this and the join point, so onDestroyAround runs only if the
            // aspect proceeds.
            aspect.onDestroy(new DefaultAuxCommWebViewFragmentClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * A static method cannot call super.onDestroy, so onDestroyAround reaches the base
     * implementation through this helper.
     */
    private void superOnDestroy() {
        super.onDestroy();
    }
}
