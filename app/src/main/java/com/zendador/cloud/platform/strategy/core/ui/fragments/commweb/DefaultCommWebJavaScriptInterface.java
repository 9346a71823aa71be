/*
 * JavaScript bridge that web pages in a fragment's WebView reach under a given name, "Platform" by
 * default, so page script can open another web view screen through the router and change the host
 * fragment's title. The fragment pushes SDK params, user id and token in through the setters.
 * createParameterBuilder turns them into router parameters, and each startWebViewActivity overload
 * adds title, params or isNeedRefresh on top of that base. destroy clears the three cached values.
 */
package com.zendador.cloud.platform.strategy.core.ui.fragments.commweb;

import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import com.bless.base.util.UiHandler;
import com.zendador.cloud.platform.strategy.core.bridge.RouterWrapper;
import com.zendador.cloud.platform.strategy.core.ui.base.DefaultClientJavaScriptInterface;
import com.zendador.cloud.platform.strategy.core.widget.webkit.DynamicWebView;

public class DefaultCommWebJavaScriptInterface extends DefaultClientJavaScriptInterface {

    /**
     * Set only by the fragment constructors; the WebView constructors leave it null, and then
     * every startWebViewActivity and setTitle call does nothing.
     */
    protected DefaultCommWebViewFragment<?,?> defaultFragment;
    protected String param;
    protected String userId;
    protected String token;

    public DefaultCommWebJavaScriptInterface(@NonNull DefaultCommWebViewFragment<?,?> fragment){
        this(fragment,"Platform");
    }

    public DefaultCommWebJavaScriptInterface(@NonNull DefaultCommWebViewFragment<?,?> fragment, String jsInterfaceName){
        super(fragment,jsInterfaceName);
        defaultFragment = fragment;
    }

    protected DefaultCommWebJavaScriptInterface(DynamicWebView webView){
        this(webView,"Platform");
    }

    protected DefaultCommWebJavaScriptInterface(DynamicWebView webView, String jsInterfaceName){
        super(webView,jsInterfaceName);
    }

    @Override
    public DefaultCommWebViewFragment<?,?> getFragment(){
        return defaultFragment;
    }

    public void setSDKParam(String param){
        this.param = param;
    }

    public void setUserId(String userId){
        this.userId = userId;
    }

    public void setToken(String token){
        this.token = token;
    }

    /**
     * Base router parameters for a page to open. userId and token go along only when url has the
     * same host as the fragment's current page, so a link to another host carries just url and the
     * cached params.
     */
    protected RouterWrapper.ParameterBuilder createParameterBuilder(String url){
        RouterWrapper.ParameterBuilder parameterBuilder = RouterWrapper.ParameterBuilder.create();
        parameterBuilder.addParam("url", url);

        if (userId != null && isSameHost(url, defaultFragment.getUrl())){
            parameterBuilder.addParam("userId",userId);
        }

        if (token != null && isSameHost(url, defaultFragment.getUrl())){
            parameterBuilder.addParam("token",token);
        }

        if (param != null){
            parameterBuilder.addParam("params",param);
        }
        return parameterBuilder;
    }

    /**
     * The route target comes from getWebViewActivityRouterName, so a subclass can send pages to a
     * different screen by overriding that one method.
     */
    public RouterWrapper.Builder getRouterBuilder(){
        return RouterWrapper.newBuilder(defaultFragment).setRouterName(getWebViewActivityRouterName());
    }

    /**
     * The cached values are cleared after the parent teardown, so a later getSDKParam from the
     * page returns null.
     */
    @Override
    public void destroy() {
        super.destroy();
        userId = null;
        param = null;
        token = null;
    }

    @JavascriptInterface
    public void startWebViewActivity(String url){
        if (defaultFragment != null){
            getRouterBuilder().setParams(createParameterBuilder(url).build()).build().start();
        }
    }

    @JavascriptInterface
    public void startWebViewActivity(String url, boolean isNeedRefresh){
        if (defaultFragment != null){
            getRouterBuilder().setParams(createParameterBuilder(url)
                    .addParam("isNeedRefresh",isNeedRefresh).build()).build().start();
        }
    }

    @JavascriptInterface
    public void startWebViewActivity(String url, String title){
        if (defaultFragment != null){
            getRouterBuilder().setParams(createParameterBuilder(url)
                    .addParam("title",title).build()).build().start();
        }
    }

    @JavascriptInterface
    public void startWebViewActivity(String url, String title,boolean isNeedRefresh){
        if (defaultFragment != null){
            getRouterBuilder().setParams(createParameterBuilder(url)
                    .addParam("title",title).addParam("isNeedRefresh",isNeedRefresh).build()).build().start();
        }
    }

    /**
     * The page's own params is added under the same "params" key after the cached SDK param from
     * createParameterBuilder.
     */
    @JavascriptInterface
    public void startWebViewActivity(String url, String title, String params){
        if (defaultFragment != null){
            getRouterBuilder().setParams(createParameterBuilder(url)
                    .addParam("title",title)
                    .addParam("params",params).build()).build().start();
        }
    }

    @JavascriptInterface
    public void startWebViewActivity(String url, String title, String params,boolean isNeedRefresh){
        if (defaultFragment != null){
            getRouterBuilder().setParams(createParameterBuilder(url)
                    .addParam("title",title)
                    .addParam("params",params)
                    .addParam("isNeedRefresh",isNeedRefresh).build()).build().start();
        }
    }

    @JavascriptInterface
    public String getSDKParam(){
        return param;
    }

    /**
     * The title change is posted to the UI thread because bridge calls arrive off it, and the
     * fragment is checked again when the posted task runs.
     */
    @JavascriptInterface
    public void setTitle(String title) {
        if (defaultFragment != null) {
            UiHandler.runOnUiThread(() -> {
                if (defaultFragment != null){
                    defaultFragment.setTitle(title);
                }
            });
        }
    }

    /**
     * Default route name for the opened page.
     */
    protected String getWebViewActivityRouterName() {
        return "app$comm_web_view";
    }
}
