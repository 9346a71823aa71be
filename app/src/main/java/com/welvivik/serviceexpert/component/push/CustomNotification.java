/*
 * Builds and posts one system notification through a NotificationCompat.Builder held by each
 * instance. The constructor sets the defaults (time, small icon, vibration, auto-cancel, a
 * placeholder tap intent) and, on API 26 and above, registers a channel whose id is the package
 * name. Callers then chain setTitle, setContent and setJumpIntent, which only change the builder,
 * and finish with showNotify, which builds and posts.
 */
package com.welvivik.serviceexpert.component.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.welvivik.serviceexpert.R;

public class CustomNotification {

    public static final  String  ANDROID_CHANNEL_NAME="解放行专家版";
    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;
    private Context context;

    public CustomNotification(Context context) {
        this.context=context;
        notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // 创建通知对象
        builder = new NotificationCompat.Builder(context);
        // 点击后通知自动消失
        // 设置通知时间，默认为系统发出通知的时间，通常不用设置
        builder.setWhen(System.currentTimeMillis())
                // 通知首次Flag
                .setContentIntent(getDefalutIntent(Notification.FLAG_AUTO_CANCEL)).setPriority(Notification.PRIORITY_DEFAULT)// 设置该通知优先级
                .setSmallIcon(R.mipmap.ic_launcher)// 设置通知小ICON
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setAutoCancel(true);
        //适应Android UI 8.0
        if (Build.VERSION.SDK_INT >= 26) {
            // Each notification on API 26 and above must name a channel; this id is the package
            // name, the same id the builder is given below.
            NotificationChannel channel = new NotificationChannel(context.getPackageName(),
                                                                  ANDROID_CHANNEL_NAME,
                                                                  NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        // Runs on every API level; NotificationCompat ignores the channel id below 26.
        builder.setChannelId(context.getPackageName());
    }

    private PendingIntent getDefalutIntent(int flags) {
        // Request code 1 with an empty Intent gives a tap target that does nothing until
        // setJumpIntent replaces it; FLAG_IMMUTABLE is added because Android 12 and later require
        // every PendingIntent to declare mutability.
        return PendingIntent.getActivity(context, 1, new Intent(), flags | PendingIntent.FLAG_IMMUTABLE);
    }

    public CustomNotification setTitle(String title) {
        builder.setContentTitle(title);
        return this;
    }

    public CustomNotification setContent(String msg) {
        builder.setContentText(msg);
        return this;
    }

    public CustomNotification setJumpIntent(Intent intent) {
        // Every jump intent uses request code 101 with FLAG_UPDATE_CURRENT, so a later call for an
        // equal Intent rewrites the extras seen by an earlier notification that is still shown.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 101, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);
        return this;
    }

    public void showNotify(int notifyId) {
        // Posting with an id that is already shown replaces that notification instead of adding
        // another.
        notificationManager.notify(notifyId, builder.build());
    }
}
