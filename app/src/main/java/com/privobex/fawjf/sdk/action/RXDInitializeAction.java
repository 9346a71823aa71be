/*
 * Initialization request that collects the app ID from RXDClientSettings, a fixed SDK version and
 * client tag, and the package name. Each value is added as a parameter keyed by a Chinese label.
 * setAppId updates that parameter and also stores the new ID in RXDClientSettings. Its actionLog
 * replaces BaseAction's: it runs on the calling thread, keeps up to eight stack frames, ignores
 * tipsMsg, and logs the parameters unmasked under an app info heading.
 */
package com.privobex.fawjf.sdk.action;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.privobex.fawjf.sdk.Callback;
import com.privobex.fawjf.sdk.RXDClientSettings;
import com.privobex.fawjf.sdk.helper.SdkLogger;
import com.privobex.ids.action.annotation.ActionRequired;
import com.privobex.ids.action.annotation.NoteRequired;

import java.util.Map;

import org.json.JSONObject;

public class RXDInitializeAction extends BaseAction {
    @ActionRequired("应用ID")
    private String appId;

    @NoteRequired("SDK版本号")
    private String sdkVersion;

    @NoteRequired("SDK应用端")
    private String sdkCustome;

    @ActionRequired("应用包名")
    private String packageName;

    public RXDInitializeAction(Context context) {
        super(context);
        init();
    }

    public RXDInitializeAction(Context context, Callback<Object> callback) {
        super(context, callback);
        init();
    }

    /**
     * Each value goes into a field and into the parameter map under a label; setAppId reuses the
     * same label so its entry replaces the earlier one.
     */
    private void init(){
        appId = RXDClientSettings.getAppId(getContext());
        addParam("应用ID", appId);

        sdkVersion = "0.2.4-rc10";
        addParam("SDK版本号", sdkVersion);

        sdkCustome = "qdfaw";
        addParam("SDK应用端", sdkCustome);

        packageName = getContext().getPackageName();
        addParam("应用包名", packageName);
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
        addParam("应用ID", appId);
        // Persisted so that the next action's init reads this ID back.
        RXDClientSettings.setAppId(getContext(), appId);
    }

    @Override
    public void actionLog(final java.lang.Throwable e) {
        // Built and written synchronously, with no Observable, unlike BaseAction's version.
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
                // Up to eight frames; a single-frame trace is still skipped because len must
                // exceed 1.
                int len = Math.min(elements.length, 8);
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
        }
        // BaseAction.getParams never returns null, so with it the early return below is not
        // reached.
        Map<String, String> params = getParams();
        if (null == params && errorBuilder == null) {
            return; //没有参数和错误信息就不记录了
        }
        // Parameters are logged as they stand, without the token masking BaseAction applies.
        String errorMsg = String.format("%s%s%s",
                getClass().getSimpleName(),
                null == params ? "" : "\n【App信息】" + new JSONObject(params).toString(),
                null == errorBuilder ? "" : errorBuilder.toString());
        SdkLogger.getInstance().getLogWriter().writeLog(errorMsg);
        Log.i("RXDClient", errorMsg);
    }
}
