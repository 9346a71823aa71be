/*
 * Shows a web page inside a fragment, wiring a progress bar, a Hybrid bridge and a JavaScript
 * interface when the view is created. The chrome client, web view client and page-load listener
 * are created lazily and cached, and both clients share the one listener that drives the progress
 * bar. A file-choose request from the page stores its callback and launches a system chooser with
 * request code 0; onActivityResult answers the callback with the picked uri or null and clears it.
 * Back presses walk the web history, skipping the current url and the 404 error page, and
 * otherwise fall back to the base behaviour. Lifecycle methods forward resume and pause to the web
 * view and destroy it along with the JS interface.
 */
package com.zendador.cloud.platform.strategy.core.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.widget.ProgressBar;

import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.kit.base.presenter.BasePresenter;
import com.zendador.cloud.platform.strategy.core.kit.base.view.BaseFragment;
import com.zendador.cloud.platform.strategy.core.widget.webkit.DefaultWebChromeClient;
import com.zendador.cloud.platform.strategy.core.widget.webkit.DefaultWebViewClient;
import com.zendador.cloud.platform.strategy.core.widget.webkit.DynamicWebView;
import com.zendador.cloud.platform.strategy.core.widget.webkit.Hybrid;
import com.zendador.cloud.platform.strategy.core.widget.webkit.JavaScriptInterface;
import com.zendador.cloud.platform.strategy.core.widget.webkit.OnPageLoadListener;

public abstract class BaseHybridFragment<P extends BasePresenter>
        extends BaseFragment<P>{

    protected ProgressBar mProgressBar;
    protected Hybrid mHybrid;
    protected DynamicWebView mDynamicWebView;

    protected DefaultWebChromeClient webChromeClient;
    protected DefaultWebViewClient webViewClient;
    /**
     * Held from chooser launch until onActivityResult answers it once and clears it.
     */
    protected ValueCallback<Uri[]> fileUploadCallbacks;
    protected OnPageLoadListener onPageLoadListener;
    protected JavaScriptInterface jsInterface;

    @Override
    public void onResume() {
        // Guarded because the view exists only after onViewCreated.
        if (mDynamicWebView != null) {
            mDynamicWebView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (mDynamicWebView != null) {
            mDynamicWebView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Nulled after destroy so later lifecycle calls skip it.
        if (mDynamicWebView != null) {
            mDynamicWebView.destroy();
            mDynamicWebView = null;
        }
        if(jsInterface != null){
            jsInterface.destroy();
            jsInterface = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onViewCreated(View view) {
        mProgressBar = view.findViewById(R.id.progress_bar);
        mDynamicWebView = view.findViewById(R.id.web_view);
        // Hybrid needs the web view. The clients are attached before the JS interface is added,
        // and the interface is kept so onDestroy can release it.
        mHybrid = new Hybrid(mDynamicWebView);
        mDynamicWebView.setWebViewClient(getWebViewClient());
        mDynamicWebView.setWebChromeClient(getWebChromeClient());
        this.jsInterface = addJavaScriptInterface();
    }

    /**
     * Only request code 0 is handled. Result codes other than OK and CANCELED leave the callback
     * in place.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0 : {
                    if(fileUploadCallbacks == null) {
                        return;
                    }
                    // A missing intent or data uri yields null, so the chooser completes without a file.
                    Uri result = data == null ? null :data.getData();
                    fileUploadCallbacks.onReceiveValue(result == null ? null : new Uri[]{result});
                    fileUploadCallbacks = null;
                }break;
                default:break;
            }
        }else if(resultCode == Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case 0 : {
                    if(fileUploadCallbacks == null) {
                        return;
                    }
                    // Answering null on cancel still completes the page's pending chooser.
                    fileUploadCallbacks.onReceiveValue(null);
                    fileUploadCallbacks = null;
                }break;
                default:break;
            }
        }
    }

    @Override
    protected int onBindLayoutId() {
        return R.layout.fragment_base_hybrid;
    }

    @Override
    public void onBackPressed() {
        WebBackForwardList webBackForwardList = mDynamicWebView.copyBackForwardList();
        String url = mDynamicWebView.getUrl();
        // A history of exactly two entries with the 404 page current means there is no real page
        // to return to, so the fragment's back runs.
        if(webBackForwardList.getSize() == 2
                && url.contains("hybrid/error/404/index.html")){
            super.onBackPressed();
            return;
        }
        // Searches backwards for the first entry that differs from the current url (ignoring case)
        // and is not the 404 page. Example: history [A, B(current)] goes back one step to A.
        // History [A, 404, A(current)] skips the 404 at step -1 and the equal A at step -2, then
        // stops, so the fragment's back runs.
        int step = -1;
        String removeUrl = null;
        while (mDynamicWebView.canGoBackOrForward(step)) {
            String itemUrl = webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex() + step).getUrl();
            if (!url.equalsIgnoreCase(itemUrl) && !itemUrl.contains("hybrid/error/404/index.html")) {
                removeUrl = itemUrl;
                mDynamicWebView.goBackOrForward(step);
                break;
            }
            step--;
        }
        if (removeUrl == null) {
            super.onBackPressed();
        }
    }

    public Hybrid hybrid() {
        return mHybrid;
    }

    public DynamicWebView getWebView() {
        return mDynamicWebView;
    }
    protected DefaultWebChromeClient getWebChromeClient(){
        if(this.webChromeClient == null){
            this.webChromeClient = new DefaultWebChromeClient(getOnPageLoadListener()) {
                @Override
                public void callOpenFileChooseProcess(ValueCallback<Uri[]> uploadFile, WebChromeClient.FileChooserParams fileChooserParams) {
                    // 5.0以上
                    fileUploadCallbacks = uploadFile;
                    String[] acceptTypes = new String[]{"*/*"};
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        acceptTypes = fileChooserParams.getAcceptTypes();
                    }
                    openFileChooseProcess(acceptTypes);
                }
            };
        }

        return this.webChromeClient;
    }

    protected DefaultWebViewClient getWebViewClient(){
        if(this.webViewClient == null){
            this.webViewClient =  new DefaultWebViewClient(getOnPageLoadListener());
        }
        return webViewClient;
    }

    protected OnPageLoadListener getOnPageLoadListener(){
        if (onPageLoadListener == null){
            onPageLoadListener =  new OnPageLoadListener() {
                @Override
                public void onPageStarted() {
                    if (mProgressBar != null){
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onProgressChanged(int newProgress) {
                    if (mProgressBar != null){
                        mProgressBar.setProgress(newProgress);
                    }
                }

                @Override
                public void onPageFinished() {
                    if (mProgressBar != null){
                        mProgressBar.setVisibility(View.GONE);
                    }
                    // Also dismisses any progress dialog shown by the UI helper once loading ends.
                    getUiHelper().dismissProgress();
                }
            };
        }
        return onPageLoadListener;
    }

    protected JavaScriptInterface addJavaScriptInterface(){
        return mHybrid.addJavaScriptInterface(new BaseClientJavaScriptInterface(this, mDynamicWebView));
    }

    protected void openFileChooseProcess(String[] acceptTypes) {

        StringBuilder acceptTypesBuilder = new StringBuilder();
        if(acceptTypes != null && acceptTypes.length > 0){
            for(int i = 0; i< acceptTypes.length;i++){
                if(i == 0){
                    acceptTypesBuilder.append(acceptTypes[i]);
                    continue;
                }

                acceptTypesBuilder.append(",");
                acceptTypesBuilder.append(acceptTypes[i]);
            }
        }else{
            acceptTypesBuilder = new StringBuilder("*/*");
        }

        try {
            startActivityForResult(
                    Intent.createChooser(
                            new Intent(Intent.ACTION_GET_CONTENT)
                                    .setType(acceptTypesBuilder.length() == 0 ? "*/*" : acceptTypesBuilder.toString())
                                    .addCategory(Intent.CATEGORY_OPENABLE),
                            "文件选择"),
                    0
            );
        } catch (Exception e) {

        }

    }

}
