package com.welvivik.serviceexpert.utils;

import android.content.Context;
import android.util.Log;

import com.welvivik.serviceexpert.BuildConfig;
import com.welvivik.serviceexpert.bean.UserInfoBean;

import java.lang.reflect.Proxy;

/**
 * The shell's calls into the RXD SDK: each builds an action of com.privobex.fawjf.sdk and starts it through
 * RXDClient.startAction. The SDK is looked up at run time (it may be left out of a build); without it the
 * call only tells the user.
 */
public class RxdUtils {
    private static final String TAG = "RxdUtils";
    private static final String SDK = "com.privobex.fawjf.sdk.";

    public static void init(Context app) {
        try {
            Class<?> callback = Class.forName(SDK + "Callback");
            Object client = Class.forName(SDK + "RXDClient").getMethod("getInstance").invoke(null);
            Object cb = Proxy.newProxyInstance(callback.getClassLoader(), new Class<?>[]{callback}, (proxy, method, args) -> {
                if (method.getDeclaringClass() == Object.class) {
                    return "equals".equals(method.getName()) ? proxy == args[0] : "hashCode".equals(method.getName())
                            ? System.identityHashCode(proxy) : "RXD init callback";
                }
                Log.i(TAG, "RXD SDK init: " + (args == null ? null : args[0]));
                return null;
            });
            client.getClass().getMethod("init", Context.class, String.class, callback).invoke(client, app, BuildConfig.RXD_APPID, cb);
        } catch (Throwable e) {
            Log.w(TAG, "RXD SDK not started", e);
        }
    }

    public static void login(Context context, UserInfoBean userInfo) {
        Object action = action(context, "action.RXDLoginAction");
        if (action != null && set(action, "setUserId", String.class, userInfo.getAccountName())
                && set(action, "setPassword", String.class, userInfo.getPassword())
                && set(action, "setUserType", int.class, 0)) {
            start(context, action);
        }
    }

    public static void rXDAdvanceDetection(Context context) {
        start(context, action(context, "action.technician.RXDAdvanceDetectionAction"));
    }

    public static void knowledge(Context context) {
        start(context, action(context, "action.RXDKnowledgeHomeAction"));
    }

    public static void rewriteHistoryQuery(Context context, String woCode, String vin) {
        startOrder(context, "action.expert.RXDRewriteHistoryQueryAction", woCode, vin);
    }

    public static void detectionHistoryReplay(Context context, String woCode, String vin) {
        startOrder(context, "action.expert.RXDDetectionHistoryReplayAction", woCode, vin);
    }

    public static void rXDDetectionReport(Context context, String woCode, String vin) {
        startOrder(context, "action.technician.RXDDetectionReportAction", woCode, vin);
    }

    private static void startOrder(Context context, String name, String woCode, String vin) {
        Object action = action(context, name);
        if (action != null && set(action, "setOrderNumber", String.class, woCode) && set(action, "setVin", String.class, vin)) {
            start(context, action);
        }
    }

    private static Object action(Context context, String name) {
        try {
            return Class.forName(SDK + name).getConstructor(Context.class).newInstance(context);
        } catch (Throwable e) {
            unavailable(e);
            return null;
        }
    }

    private static boolean set(Object action, String setter, Class<?> type, Object value) {
        try {
            action.getClass().getMethod(setter, type).invoke(action, value);
            return true;
        } catch (Throwable e) {
            unavailable(e);
            return false;
        }
    }

    private static void start(Context context, Object action) {
        if (action == null) {
            return;
        }
        try {
            Class.forName(SDK + "RXDClient").getMethod("startAction", String.class, Class.forName("com.privobex.ids.action.IRXDAction"))
                    .invoke(null, BuildConfig.RXD_APPID, action);
        } catch (Throwable e) {
            unavailable(e);
        }
    }

    private static void unavailable(Throwable e) {
        Log.w(TAG, "RXD SDK unavailable", e);
        ToastUtils.showToastSafe("诊断服务暂不可用");
    }
}
