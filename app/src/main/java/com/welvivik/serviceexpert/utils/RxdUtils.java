/*
 * Forwards the app's features to the RXD SDK through RXDClient, with every call keyed by the same
 * BuildConfig.RXD_APPID that init registers. Login starts its action directly. The feature calls
 * go through start, which adds a callback that turns a refusal into a toast. The three work-order
 * calls pass the order number and VIN unchanged; nothing here checks them for null or empty.
 */
package com.welvivik.serviceexpert.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.privobex.fawjf.sdk.RXDClient;
import com.privobex.fawjf.sdk.action.BaseAction;
import com.privobex.fawjf.sdk.action.RXDKnowledgeHomeAction;
import com.privobex.fawjf.sdk.action.RXDLoginAction;
import com.privobex.fawjf.sdk.action.expert.RXDDetectionHistoryReplayAction;
import com.privobex.fawjf.sdk.action.expert.RXDRewriteHistoryQueryAction;
import com.privobex.fawjf.sdk.action.technician.RXDAdvanceDetectionAction;
import com.privobex.fawjf.sdk.action.technician.RXDDetectionReportAction;
import com.welvivik.serviceexpert.BuildConfig;
import com.welvivik.serviceexpert.bean.UserInfoBean;

/** The shell's calls into the RXD SDK: init at the program's start, then each call builds an action of com.privobex.fawjf.sdk and starts it. */
public class RxdUtils {
    private static final String TAG = "RxdUtils";

    public static void init(Context app) {
        // The init result is only logged and is not shown to the user.
        RXDClient.getInstance().init(app, BuildConfig.RXD_APPID, result -> Log.i(TAG, "RXD SDK init: " + result));
    }

    public static void login(Context context, UserInfoBean userInfo) {
        RXDLoginAction action = new RXDLoginAction(context);
        action.setUserId(userInfo.getAccountName());
        action.setPassword(userInfo.getPassword());
        // The literal 0 is passed as given. Login goes to RXDClient without start, so a refused
        // login shows no toast.
        action.setUserType(0);
        RXDClient.startAction(BuildConfig.RXD_APPID, action);
    }

    public static void logout(Context context) {
        // With a null callback, the outcome of logout is not observed here.
        RXDClient.getInstance().logout(context, BuildConfig.RXD_APPID, null);
    }

    public static void rXDAdvanceDetection(Context context) {
        // Actions with no input are built and handed straight to start.
        start(new RXDAdvanceDetectionAction(context));
    }

    public static void knowledge(Context context) {
        start(new RXDKnowledgeHomeAction(context));
    }

    public static void rewriteHistoryQuery(Context context, String woCode, String vin) {
        RXDRewriteHistoryQueryAction action = new RXDRewriteHistoryQueryAction(context);
        // woCode becomes the action's order number; the same mapping is used by the two calls
        // below.
        action.setOrderNumber(woCode);
        action.setVin(vin);
        start(action);
    }

    public static void detectionHistoryReplay(Context context, String woCode, String vin) {
        RXDDetectionHistoryReplayAction action = new RXDDetectionHistoryReplayAction(context);
        action.setOrderNumber(woCode);
        action.setVin(vin);
        start(action);
    }

    public static void rXDDetectionReport(Context context, String woCode, String vin) {
        RXDDetectionReportAction action = new RXDDetectionReportAction(context);
        action.setOrderNumber(woCode);
        action.setVin(vin);
        start(action);
    }

    /** A refused action (false with its tips message, e.g. SDK注册验证失败) tells the user why. */
    private static void start(BaseAction action) {
        action.setCallback(result -> {
            // Boolean.FALSE.equals does not throw on a null or non-Boolean result. Only an
            // explicit false that also has a non-empty tips message leads to a toast, so a true
            // result or a message-less refusal stays silent.
            if (Boolean.FALSE.equals(result) && !TextUtils.isEmpty(action.getTipsMsg())) {
                // showToastSafe is used because it shows at once on the main thread and otherwise
                // posts there.
                ToastUtils.showToastSafe(action.getTipsMsg());
            }
        });
        // The callback is set before the action starts, so it is in place for any result the SDK
        // reports.
        RXDClient.startAction(BuildConfig.RXD_APPID, action);
    }
}
