/*
 * Bridges a hosted web page to native code. The page calls the @JavascriptInterface methods to
 * open another web view screen through the router, show toasts, change the title or refresh
 * behavior, go back, or close the activity. The owning DefaultAuxCommWebViewFragment pushes its
 * param, userId and token in through the setters, and createParameterBuilder forwards them to each
 * screen it opens. Only the fragment-taking constructors set the fragment field, so every bridge
 * call checks it for null first. onFinishSDK passes control to an AspectJ aspect, and the event is
 * posted only if that advice proceeds.
 */
package com.zendador.cloud.platform.strategy.auxiliary_diagnosis.framework.mvp.view;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.zendador.cloud.platform.strategy.core.bridge.RouterWrapper;
import com.zendador.cloud.platform.strategy.core.framework.event.FinishActivityEvent;
import com.zendador.cloud.platform.strategy.core.widget.webkit.DynamicWebView;
import com.zendador.cloud.platform.strategy.core.widget.webkit.JavaScriptInterface;
import com.privobex.fawjf.sdk.aop.JavaScriptAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class DefaultAuxCommWebJavaScriptInterface extends JavaScriptInterface {

    /**
     * Join point description for onFinishSDK, built once in the static initializer. It must be set
     * before onFinishSDK runs, because Factory.makeJP reads it there.
     */
    private static JoinPoint.StaticPart onFinishSdkStaticPart = null;

    /**
     * Stays null when one of the protected constructors is used, so every method that reaches the
     * fragment has to check it.
     */
    protected DefaultAuxCommWebViewFragment fragment;
    protected String param;
    protected String userId;
    protected String token;

    static {
        // Runs when the class loads, so onFinishSdkStaticPart is ready before any instance can
        // receive a bridge call.
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("DefaultAuxCommWebJavaScriptInterface.java",
                DefaultAuxCommWebJavaScriptInterface.class);
        onFinishSdkStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onFinishSDK",
                        "com.zendador.cloud.platform.strategy.auxiliary_diagnosis.framework.mvp.view.DefaultAuxCommWebJavaScriptInterface",
                        "", "", "", "void"), 297);
    }

    public DefaultAuxCommWebJavaScriptInterface(@NonNull DefaultAuxCommWebViewFragment fragment) {
        // Uses "Platform" as the default name passed on to the base JavaScriptInterface.
        this(fragment, "Platform");
    }

    public DefaultAuxCommWebJavaScriptInterface(@NonNull DefaultAuxCommWebViewFragment fragment, String name) {
        // Takes the web view from the fragment before storing the fragment, because the delegated
        // constructor call has to come first.
        this(fragment.getWebView(), name);
        this.fragment = fragment;
    }

    protected DefaultAuxCommWebJavaScriptInterface(DynamicWebView webView, String name) {
        super(webView, name);
    }

    protected DefaultAuxCommWebJavaScriptInterface(String name) {
        super(name);
    }

    public void setSDKParam(String param) {
        this.param = param;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Builds the route parameters for a new web view screen, with "url" always set to startUrl.
     * userId and token are added only when they are non-null and isSameHost(startUrl,
     * fragment.url) returns true. "params" is added whenever setSDKParam gave a non-null value.
     * Every caller checks fragment for null first, because reading fragment.url would otherwise
     * throw.
     */
    protected RouterWrapper.ParameterBuilder createParameterBuilder(String startUrl) {
        RouterWrapper.ParameterBuilder builder = RouterWrapper.ParameterBuilder.create();
        builder.addParam("url", startUrl);
        if (null != userId && isSameHost(startUrl, fragment.url)) {
            builder.addParam("userId", userId);
        }
        if (null != token && isSameHost(startUrl, fragment.url)) {
            builder.addParam("token", token);
        }
        if (null != this.param) {
            builder.addParam("params", this.param);
        }
        return builder;
    }

    @Override
    public void destroy() {
        // Lets the base class release its state first, then drops the three values so they cannot
        // be forwarded after teardown.
        super.destroy();
        userId = null;
        param = null;
        token = null;
    }

    @JavascriptInterface
    public void startWebViewActivity(String startUrl) {
        if (null != fragment) {
            // Opens the shared "app$comm_web_view" route with only the base parameters from
            // createParameterBuilder. The overloads below add "title", "params" and
            // "isNeedRefresh" to this same route.
            RouterWrapper.newBuilder(fragment)
                    .setRouterName("app$comm_web_view")
                    .setParams(createParameterBuilder(startUrl).build())
                    .build()
                    .start();
        }
    }

    public boolean startNativePage(String url) {
        if (url.contains("rxd_native_page")) {
            return true;
        } else {
            return false;
        }
    }

    @JavascriptInterface
    public void startWebViewActivity(String url, boolean isNeedRefresh) {
        if (null != fragment) {
            RouterWrapper.newBuilder(fragment)
                    .setRouterName("app$comm_web_view")
                    .setParams(createParameterBuilder(url)
                            .addParam("isNeedRefresh", isNeedRefresh)
                            .build())
                    .build()
                    .start();
        }
    }

    @JavascriptInterface
    public void startWebViewActivity(String url, String title) {
        if (null != fragment) {
            RouterWrapper.newBuilder(fragment)
                    .setRouterName("app$comm_web_view")
                    .setParams(createParameterBuilder(url)
                            .addParam("title", title)
                            .build())
                    .build()
                    .start();
        }
    }

    @JavascriptInterface
    public void startWebViewActivity(String url, String title, boolean isNeedRefresh) {
        if (null != fragment) {
            RouterWrapper.newBuilder(fragment)
                    .setRouterName("app$comm_web_view")
                    .setParams(createParameterBuilder(url)
                            .addParam("title", title)
                            .addParam("isNeedRefresh", isNeedRefresh)
                            .build())
                    .build()
                    .start();
        }
    }

    @JavascriptInterface
    public void startWebViewActivity(String url, String title, String params) {
        if (null != fragment) {
            // The explicit params argument is added after any "params" entry that
            // createParameterBuilder already placed from setSDKParam.
            RouterWrapper.newBuilder(fragment)
                    .setRouterName("app$comm_web_view")
                    .setParams(createParameterBuilder(url)
                            .addParam("title", title)
                            .addParam("params", params)
                            .build())
                    .build()
                    .start();
        }
    }

    @JavascriptInterface
    public void startWebViewActivity(String url, String title, String params, boolean isNeedRefresh) {
        if (null != fragment) {
            RouterWrapper.newBuilder(fragment)
                    .setRouterName("app$comm_web_view")
                    .setParams(createParameterBuilder(url)
                            .addParam("title", title)
                            .addParam("params", params)
                            .addParam("isNeedRefresh", isNeedRefresh)
                            .build())
                    .build()
                    .start();
        }
    }

    @JavascriptInterface
    public void showToast(String message) {
        // Empty or null messages are ignored, so the page cannot show a blank toast.
        if (null != fragment && !TextUtils.isEmpty(message)) {
            fragment.getUiHelper().showToast(message);
        }
    }

    @JavascriptInterface
    public void showToastSuccess(String message) {
        if (null != fragment && !TextUtils.isEmpty(message)) {
            fragment.getUiHelper().showToastSuccess(message);
        }
    }

    @JavascriptInterface
    public void showToastError(String message) {
        if (null != fragment && !TextUtils.isEmpty(message)) {
            fragment.getUiHelper().showToastError(message);
        }
    }

    @JavascriptInterface
    public void setTitle(String title) {
        // WebView calls bridge methods on a thread other than the UI thread, so the title change
        // is posted to the main looper before it touches the title bar. The null check runs inside
        // the posted task.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (null != fragment) {
                fragment.setTitle(title);
            }
        });
    }

    @JavascriptInterface
    public void setNeedRefresh(boolean needRefresh) {
        if (null != fragment) {
            fragment.setNeedRefresh(needRefresh);
        }
    }

    @JavascriptInterface
    public void setNeedPullToRefresh(boolean needPullToRefresh) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Posted to the main thread for the same reason as setTitle, because the swipe layout is a
        // view.
        mainHandler.post(() -> {
            if (null != fragment) {
                fragment.setNeedPullToRefresh(needPullToRefresh);
            }
        });
    }

    public void startActivity(String routerName) {
    }

    @JavascriptInterface
    public String getSDKParam() {
        return param;
    }

    @JavascriptInterface
    public void onBackPressed() {
        if (null != fragment) {
            fragment.executeBackPressed();
        }
    }

    @JavascriptInterface
    public void onFinish() {
        if (null != fragment) {
            FragmentActivity activity = fragment.getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Posts a FinishActivityEvent with no arguments. It is reached only through the closure's run
     * when the aspect proceeds.
     */
    static final void onFinishSdkAround(DefaultAuxCommWebJavaScriptInterface jsInterface, JoinPoint joinPoint) {
        FinishActivityEvent.getInstance().post(new Void[0]);
    }

    @Override
    @JavascriptInterface
    public void onFinishSDK() {
        // The original body runs through the aspect's around advice
        try {
            // Captures this as both the target and the executing object for the join point passed
            // to the aspect.
            JoinPoint joinPoint = Factory.makeJP(onFinishSdkStaticPart, this, this);
            JavaScriptAspect aspect = JavaScriptAspect.aspectOf();
            // The closure reads these two entries back as state[0] and state[1], so their order
            // must match.
            Object[] args = {this, joinPoint};
            aspect.onFinishSdk(new DefaultAuxCommWebJavaScriptInterfaceClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
