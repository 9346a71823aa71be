/*
 * Turns incoming push payloads into stored messages, notifications or activity launches.
 * handleMessage parses a pass-through message into PushMessage, drops it if extra is malformed or
 * the message is hidden, stores it through PushMessageManager and posts a CustomNotification whose
 * tap target jumpIntent picks. handleNotificationMessage reads messageCode, sevTime and
 * messageData from the extra JSON and hands them to clickPush, which records an event and opens
 * MainActivity. The static isActivityRunning flag is set in handleMessage just before jumpIntent
 * reads it, so that order matters. JSON parse errors are caught and printed, never rethrown.
 */
package com.welvivik.serviceexpert.component.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.welvivik.expert.dao.beans.UserMessage;
import com.welvivik.foundation.log.LogUtil;
import com.welvivik.foundation.umeng.UmengAgent;
import com.welvivik.serviceexpert.base.MyApplication;
import com.welvivik.serviceexpert.bean.UserInfoBean;
import com.welvivik.serviceexpert.modules.SplashActivity;
import com.welvivik.serviceexpert.modules.home.MainActivity;
import com.welvivik.serviceexpert.modules.home.message.PushMessageManager;
import com.example.updatelibrary.utils.SystemUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Calendar;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 推送消息处理器
 **/
public class PushMessageHandler {
    private static final String TAG = "PushMessageHandler";
    /**
     * One shared Gson instance, reused by both handlers.
     */
    private static Gson GSON = new Gson();
    /**
     * Starts as true; only handleMessage changes it, and jumpIntent reads it.
     */
    private static boolean isActivityRunning = true;

    /**
     * 处理透传消息
     */
    public static void handleMessage(Context context, String msg, String extra) {
        print(String.format("收到透传消息,msg = %s, extra = %s", msg, extra));
        try {
            // JSON keys must match PushMessage's public field names; missing keys leave strings
            // null and numbers 0.
            PushMessage pushMessage = GSON.fromJson(msg, PushMessage.class);

            if (!TextUtils.isEmpty(pushMessage.extra)) {
                // 校验extra是否为合法JSON
                new JSONObject(pushMessage.extra);

            }

            // 用户不可见的消息，不处理
            if (!pushMessage.isUserVisible()) {
                return;
            }

            UserInfoBean userInfo = MyApplication.getUserInfo();
            // With no logged-in user the account id is an empty string; the last argument is the
            // local receipt time, kept next to the server-sent sevTime.
            UserMessage userMessage = new UserMessage(pushMessage.messageCode, pushMessage.messageStatus,
                    pushMessage.title, pushMessage.content, pushMessage.sevTime, pushMessage.extra,
                    userInfo == null ? "" : userInfo.getAccountId() + "", false,
                    Calendar.getInstance().getTimeInMillis());
            PushMessageManager.add(userMessage);
            CustomNotification notify = new CustomNotification(context).setTitle(pushMessage.title)
                    .setContent(pushMessage.content);
            // The result picks the tap path in jumpIntent: open the target directly, or go through
            // the splash screen first.
            if (!SystemUtil.isAppRunning(context)) {
                isActivityRunning = false;
            } else {
                isActivityRunning = true;
            }
            jumpIntent(context, notify, MainActivity.class, null);
            // 消息推送
            notify.showNotify(pushMessage.messageCode);
        } catch (JsonSyntaxException | JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 处理普通消息
     */
    public static void handleNotificationMessage(Context context, String msg, String extra) {
        print(String.format("收到通知消息,msg = %s, extra = %s", msg, extra));
        try {
            // Local time is the fallback, used only when extra has no sevTime key.
            long sevTime = System.currentTimeMillis();
            PushNotificationMessage notificationMessage = GSON.fromJson(msg, PushNotificationMessage.class);
            // An empty or missing extra gives null here, and each lookup below then falls back to
            // its default.
            JSONObject extraJson = TextUtils.isEmpty(notificationMessage.extra) ? null : new JSONObject
                    (notificationMessage.extra);
            // For example, extra {"messageCode":7} gives 7, while {} or no extra gives 0.
            int messageCode = extraJson != null && extraJson.has("messageCode") ? extraJson.getInt("messageCode") : 0;
            sevTime = extraJson != null && extraJson.has("sevTime") ? extraJson.getLong("sevTime") : sevTime;
            // messageData is read as a string and parsed again as an object; a missing key or
            // empty string gives null.
            JSONObject messageData = extraJson != null && extraJson.has("messageData") && !TextUtils.isEmpty(extraJson
                    .getString("messageData")) ? new JSONObject(extraJson.getString("messageData")) : null;
            clickPush(context, messageCode, messageData);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies only String and Integer values from extraDatas into the intent and skips all other
     * types. If the app is running, a tap opens cls directly in a new task; otherwise the tap
     * opens SplashActivity, which gets the real target as a PendingIntent extra. If cls is null
     * and the app is running, the placeholder tap intent from CustomNotification stays.
     */
    private static void jumpIntent(Context context, CustomNotification notify, Class<?> cls, Map<String, Object>
            extraDatas) {
        if (cls != null) {
            Intent i = new Intent(context, cls);
            if (extraDatas != null && extraDatas.size() > 0) {
                Set<String> keys = extraDatas.keySet();
                for (String k : keys) {
                    if (extraDatas.get(k) instanceof String) {
                        i.putExtra(k, (String) extraDatas.get(k));
                    } else if (extraDatas.get(k) instanceof Integer) {
                        i.putExtra(k, (Integer) extraDatas.get(k));
                    }
                }
            }
            if (isActivityRunning) {
                // 如果activity在运行中，直接跳转MainActivity
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                notify.setJumpIntent(i);
            } else {
                // 如果没有在运行态，经过闪屏页处理，在进入MainActivity
                Intent splashIntent = new Intent(context, SplashActivity.class);
                if (cls != null) {
                    // Wrapping i in a PendingIntent lets it travel as a Parcelable extra under the
                    // "notify_intent" key.
                    PendingIntent pi = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_IMMUTABLE);
                    splashIntent.putExtra("notify_intent", pi);
                }
                notify.setJumpIntent(splashIntent);
            }
        } else if (cls == null) {
            if (!isActivityRunning) {
                notify.setJumpIntent(new Intent(context, SplashActivity.class));
            }
        }
    }

    private static void print(String log) {
        LogUtil.d(TAG, log);
    }

    private static void clickPush(Context context, int messageCode, JSONObject jsonObject) {
        try {
            // The event is recorded before the launch, and the catch-all below also covers it, so
            // an error in either is only printed.
            UmengAgent.onEvent(context, "xiaoxi_tongzhilan");
            Intent intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  // started from the push receiver, outside an activity
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
