/*
 * Routes each push broadcast by its action. A token broadcast is saved to preferences and bound
 * for a logged-in user. A pass-through message goes to PushMessageHandler and is then posted on
 * EventBus as a PushMsgEvent. A notification goes only to PushMessageHandler.
 */
package com.welvivik.serviceexpert.component.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvivik.serviceexpert.base.MyApplication;
import com.welvivik.serviceexpert.bean.PushMsgEvent;
import com.welvivik.serviceexpert.utils.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives the push channel's broadcasts: the device token (kept, and bound for the logged-in user), pass-through
 * messages (the unread count is asked again) and notification messages.
 */
public class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_TOKEN = "com.welvivik.serviceexpert.push.TOKEN";
    public static final String ACTION_MESSAGE = "com.welvivik.serviceexpert.push.MESSAGE";
    public static final String ACTION_NOTIFICATION = "com.welvivik.serviceexpert.push.NOTIFICATION";
    public static final String PUSH_TOKEN = "push_token";

    @Override
    public void onReceive(Context context, Intent intent) {
        // These extras may be absent and so null; they are passed on as they are, without checks.
        String msg = intent.getStringExtra("msg");
        String extra = intent.getStringExtra("extra");
        // Each action is compared against the constants; a broadcast with any other action falls
        // through all branches and does nothing.
        if (ACTION_TOKEN.equals(intent.getAction())) {
            PreferenceUtils.setPrefString(context, PUSH_TOKEN, intent.getStringExtra("token"));
            // Binding is skipped while nobody is logged in, but the token is still stored under
            // PUSH_TOKEN first.
            if (MyApplication.getUserInfo() != null) {
                PushWebRequest.bindPushToken(context, intent.getStringExtra("token"), null);
            }
        } else if (ACTION_MESSAGE.equals(intent.getAction())) {
            PushMessageHandler.handleMessage(context, msg, extra);
            // Posted after the handler runs, carrying the same msg, so EventBus subscribers see
            // the message only once the handler has taken it.
            EventBus.getDefault().post(new PushMsgEvent(msg));
        } else if (ACTION_NOTIFICATION.equals(intent.getAction())) {
            PushMessageHandler.handleNotificationMessage(context, msg, extra);
        }
    }
}
