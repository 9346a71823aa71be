/*
 * Exposes toast, finish and back actions to JavaScript in a DynamicWebView, registered under the
 * given name or "client" by default. JavascriptInterface calls arrive off the UI thread, so each
 * method checks the fragment, posts its work with UiHandler.runOnUiThread and checks the fragment
 * again once the task runs. With the view-only constructors the fragment stays null and every
 * method returns at once without doing anything.
 */
package com.zendador.cloud.platform.strategy.core.ui.base;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bless.base.util.UiHandler;
import com.zendador.cloud.platform.strategy.core.kit.base.view.BaseFragment;
import com.zendador.cloud.platform.strategy.core.kit.widget.toast.Toaster;
import com.zendador.cloud.platform.strategy.core.widget.webkit.DynamicWebView;
import com.zendador.cloud.platform.strategy.core.widget.webkit.JavaScriptInterface;

/**
 *
 * @Brief 客户端内置JS接口方法
 *  void showToast()
 *  void showNormalToast()
 *  void showToastSuccess()
 *  void showToastError()
 *  void finish()
 *  void onFinish()
 *  void onBackPressed()
 *
 */
public class BaseClientJavaScriptInterface extends JavaScriptInterface {

    /**
     * Protected and not final, so subclasses may set or clear it; that is why each posted task
     * tests it again.
     */
    protected BaseFragment<?> fragment;

    /**
     * Delegates to the view-only constructor first, so the fragment is assigned after the base
     * class has its view and name.
     */
    public BaseClientJavaScriptInterface(@NonNull BaseFragment<?> fragment, DynamicWebView view, String name) {
        this(view, name);
        this.fragment = fragment;
    }

    public BaseClientJavaScriptInterface(@NonNull BaseFragment<?> fragment, DynamicWebView view){
        this(fragment, view, "client");
    }


    public BaseClientJavaScriptInterface(DynamicWebView view, String name) {
        super(view, name);
    }

    public BaseClientJavaScriptInterface(DynamicWebView view) {
        super(view, "client");
    }

    public BaseFragment<?> getFragment() {
        return fragment;
    }

    /**
     * 提示信息
     */
    @JavascriptInterface
    public void showToast(String message){
        if (fragment == null) {
            return;
        }

        UiHandler.runOnUiThread(() -> {
            // Null or empty messages are dropped without a toast.
            if (fragment == null || TextUtils.isEmpty(message)) {
                return;
            }

            fragment.getUiHelper().showToast(message);
        });
    }

    @JavascriptInterface
    public void showNormalToast(String message){
        if (fragment == null) {
            return;
        }

        UiHandler.runOnUiThread(() -> {
            if (fragment == null) {
                return;
            }

            // A fragment detached by the time the task runs has no context, and nothing is shown.
            final Context context = fragment.getContext();
            if (context == null || TextUtils.isEmpty(message)) {
                return;
            }

            // Unlike the other toast methods, this goes straight to Toaster with the application
            // context instead of through the fragment's UI helper.
            Toaster.normal(context.getApplicationContext(), message).show();
        });
    }

    @JavascriptInterface
    public void showToastSuccess(String message){
        if (fragment == null) {
            return;
        }

        UiHandler.runOnUiThread(() -> {
            if (fragment == null || TextUtils.isEmpty(message)) {
                return;
            }

            fragment.getUiHelper().showToastSuccess(message);
        });
    }

    @JavascriptInterface
    public void showToastError(String message){
        if (fragment == null) {
            return;
        }

        UiHandler.runOnUiThread(() -> {
            if (fragment == null || TextUtils.isEmpty(message)) {
                return;
            }

            fragment.getUiHelper().showToastError(message);
        });
    }

    /**
     * 页面结束
     */
    @JavascriptInterface
    public void onFinish() {
        if (fragment == null) {
            return;
        }

        UiHandler.runOnUiThread(() -> {
            if (fragment == null) {
                return;
            }

            // A detached fragment has no activity, so the call then does nothing.
            final FragmentActivity activity = fragment.getActivity();
            if (activity != null) {
                activity.finish();
            }
        });
    }

    /**
     * 页面结束
     */
    @JavascriptInterface
    public void finish() {
        // Alias, so a page can call either finish or onFinish with the same effect.
        onFinish();
    }

    /**
     * 返回
     */
    @JavascriptInterface
    public void onBackPressed() {
        if (fragment == null) {
            return;
        }

        // Like the other methods, this is posted to the UI thread.
        UiHandler.runOnUiThread(() -> {
            if (fragment == null) {
                return;
            }

            // Back handling is left to the fragment's own executeBackPressed.
            fragment.executeBackPressed();
        });
    }
}
