/*
 * Base class for SDK actions that layers a progress dialog, result logging and optional JSON
 * packing of parameters on top of RXDAction. getCallback returns baseCallback rather than the
 * constructor's callback. On each result, baseCallback logs it, forwards it to the constructor's
 * callback, then tears down the dialog. The UiHelper is created lazily and shown or destroyed on
 * the main thread. getParams folds every parameter into one JSON "params" entry when a subclass
 * returns true from isNeedAddParams.
 */
package com.privobex.fawjf.sdk.action;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.bless.base.util.UiHandler;
import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.sdk.core.bridge.annotation.GsonIgnore;
import com.zendador.cloud.platform.strategy.core.kit.base.UiHelper;
import com.privobex.fawjf.sdk.Callback;
import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.helper.SdkLogger;
import com.privobex.ids.action.RXDAction;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseAction extends RXDAction {

    @GsonIgnore
    protected String tipsMsg;

    @GsonIgnore
    private UiHelper uiHelper;

    @GsonIgnore
    protected boolean isNeedShowProgress = true;

    @GsonIgnore
    protected String userId;

    /**
     * Order of steps: the log is queued first, then the outer callback runs, then the dialog is
     * destroyed; if onCall throws, destroyUiHelper is not reached.
     */
    @GsonIgnore
    private final Callback<Object> baseCallback = result -> {
        // Only an Exception counts as an error. Any other result, including a plain value or an
        // Error, is logged as null, so actionLog falls back to tipsMsg.
        actionLog(result instanceof Exception ? (Exception) result : null);
        getSuperCallback().onCall(result);
        destroyUiHelper();
    };

    public BaseAction(Context context) {
        this(context,null);
    }

    public BaseAction(Context context, Callback<Object> callback) {
        super(context, callback);
    }

    public void setNeedShowProgress(boolean isNeedShowProgress) {
        this.isNeedShowProgress = isNeedShowProgress;
    }

    public boolean isNeedShowProgress() {
        return isNeedShowProgress;
    }

    @Nullable
    protected UiHelper getUiHelper() {
        // The flag gates only creation, so an existing helper is still returned after progress is
        // turned off. A finishing Activity or a non-Activity context yields null.
        if (isNeedShowProgress && uiHelper == null) {
            Context context = getContext();
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                uiHelper = new UiHelper(context);
            }
        }
        return uiHelper;
    }

    public void showProgress() {
        if (getUiHelper() == null) {
            return;
        }
        // Off the main thread the call is posted, and uiHelper is checked again inside the task
        // because destroyUiHelper may have cleared it meanwhile.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            UiHandler.runOnUiThread(() -> {
                if (uiHelper != null) {
                    uiHelper.showProgress(R.string.sdk_function_starting);
                }
            });
        } else {
            uiHelper.showProgress(R.string.sdk_function_starting);
        }
    }

    public void destroyUiHelper() {
        if (uiHelper != null) {
            // Off the main thread, the destroy and the reset to null are posted together, so until
            // that task runs, getUiHelper still returns the old helper.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                UiHandler.runOnUiThread(() -> {
                    if (uiHelper != null) {
                        uiHelper.destroy();
                        uiHelper = null;
                    }
                });
            } else {
                uiHelper.destroy();
                uiHelper = null;
            }
        }
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 发送log
     * @param e
     */
    public void actionLog(final Throwable e) {
        // The entry is built and written on an io scheduler, so callers return at once. The stream
        // emits no items and only completes.
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            StringBuilder errorBuilder = null;
            if (e != null) {
                errorBuilder = new StringBuilder();
                errorBuilder.append("\n");
                errorBuilder.append("【异常信息】"); //异常信息

                String errorMsg = e.getLocalizedMessage(); //异常本地化信息
                if(TextUtils.isEmpty(errorMsg)){
                    errorMsg = e.getMessage(); //异常原始信息
                }
                if (!TextUtils.isEmpty(errorMsg)) {
                    errorBuilder.append(errorMsg);
                }

                StackTraceElement[] elements = e.getStackTrace();
                if (elements != null) {
                    // At most the top three frames are kept, and len must exceed 1, so 5 frames
                    // give 3 lines while a single-frame trace gives none.
                    int len = Math.min(elements.length, 3);
                    if (len > 1) {
                        for (int i = 0, c = len; i < c; i++) {
                            StackTraceElement element = elements[i];
                            if (element != null) {
                                errorBuilder.append("\n");
                                errorBuilder.append(element.getClassName());
                                errorBuilder.append(".");
                                errorBuilder.append(element.getMethodName());
                                errorBuilder.append("(");
                                errorBuilder.append(element.getFileName());
                                errorBuilder.append(" line:");
                                errorBuilder.append(element.getLineNumber());
                                errorBuilder.append(")");
                            }
                        }
                    }
                }
            } else if (!TextUtils.isEmpty(tipsMsg)) {
                errorBuilder = new StringBuilder();
                errorBuilder.append("\n");
                errorBuilder.append("【提示消息】");
                errorBuilder.append(tipsMsg);
            }
            // This may call an overriding getParams, so subclasses decide what is logged;
            // BaseAction's own version never returns null.
            Map<String, String> params = getParams();
            if (null == params && errorBuilder == null) {
                emitter.onComplete();
                return; //没有参数和错误信息就不记录了
            }
            //日志中隐藏token
            Map<String, String> logParams = null == params ? null : new HashMap<>(params);
            // When a token is present, the params entry is rebuilt from the masked copy, so its
            // JSON also shows *** instead of the token.
            if (logParams != null && logParams.containsKey("token")) {
                logParams.put("token", "***");
                if (isNeedAddParams()) {
                    logParams.remove("params");
                    logParams.put("params", GsonConvertFactory.getInstance().toJson(logParams));
                }
            }
            // Entry layout: simple class name, then the parameters as JSON after a header, then
            // the error or tips block; a missing part becomes an empty string.
            String errorMsg = String.format("%s%s%s",
                    getClass().getSimpleName(),
                    null == logParams ? "" : "\n【SDK传参】" + new JSONObject(logParams).toString(),
                    null == errorBuilder ? "" : errorBuilder.toString());
            SdkLogger.getInstance().getLogWriter().writeLog(errorMsg);
            Log.i("RXDClient", errorMsg);
            emitter.onComplete();
        })
                .observeOn(Schedulers.newThread())
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    @Deprecated
    @Override
    public Callback<Object> getCallback() {
        return getBaseCallback();
    }

    public Callback<Object> getBaseCallback() {
        return baseCallback;
    }

    /**
     * Reaches RXDAction's getCallback, the callback passed to the constructor; calling getCallback
     * here would return baseCallback and loop.
     */
    public com.privobex.ids.action.callback.Callback<Object> getSuperCallback() {
        return super.getCallback();
    }

    public void setTipsMsg(String tipsMsg) {
        this.tipsMsg = tipsMsg;
    }

    public String getTipsMsg() {
        return tipsMsg;
    }

    @Override
    public void addParam(String key, Object value) {
        super.addParam(key, value);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        if (null == params) {
            params = new HashMap<>();
        }
        //转换param参数
        if (isNeedAddParams()) {
            //所有参数转变成json格式
            params.remove("params");
            // The old params entry is removed first so the JSON holds only the other keys, e.g.
            // {a=1, params=x} becomes {a=1, params={"a":"1"}}.
            params.put("params", GsonConvertFactory.getInstance().toJson(params));
        }
        return params;
    }

    /**
     * Same null guard as getParams but without the JSON folding, so subclasses can build their own
     * map from it.
     */
    protected Map<String, String> getSuperParams() {
        Map<String, String> params = super.getParams();
        if (null == params) {
            params = new HashMap<>();
        }
        return params;
    }

    //工单编号(默认返回空，有使用时复写getOrderNumber() 返回工单编号)
    public String getOrderNumber(){
        return "";
    }

    //如果此Action有自定义params参数，需要重写isNeedAddParams() 返回true
    protected boolean isNeedAddParams() {
        return false;
    }
}
