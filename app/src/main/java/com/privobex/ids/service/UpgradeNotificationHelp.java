/*
 * Keeps one ongoing download-progress notification for the whole process through a single shared
 * instance. init must run first: it stores the application context and, on Android 8.0 and later,
 * registers the low-importance channel the notification posts to.
 * createAndSendProgressNotification builds the notification at 0 of 100 and posts it. Callers then
 * change the progress on the builder from getCurrentNotificationBuilder and repost it with
 * updataNotification. cancelNotification removes it and drops the builder.
 */
package com.privobex.ids.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

/** The one progress notification of a download in progress. */
public final class UpgradeNotificationHelp {

    private static final String CHANNEL_ID = "rxd_upgrade";
    /**
     * A fixed id means every notify replaces the same notification instead of adding a new one,
     * and cancel removes exactly that one.
     */
    private static final int NOTIFICATION_ID = 0x5244;
    private static final UpgradeNotificationHelp INSTANCE = new UpgradeNotificationHelp();

    private Context context;
    private NotificationCompat.Builder builder;

    private UpgradeNotificationHelp() {
    }

    public static UpgradeNotificationHelp get() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeps the application context, so the long-lived singleton does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel that already exists with the same id changes nothing, so init can
            // safely be called more than once.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "upgrade", NotificationManager.IMPORTANCE_LOW));
        }
    }

    public void createAndSendProgressNotification() {
        // Determinate progress starts at 0 of 100. setOnlyAlertOnce stops later updates from
        // sounding again, and setOngoing stops the user from swiping the notification away.
        builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setProgress(100, 0, false);
        updataNotification(context);
    }

    public NotificationCompat.Builder getCurrentNotificationBuilder() {
        return builder;
    }

    /**
     * Does nothing before createAndSendProgressNotification or after cancelNotification, because
     * the builder is null at those times.
     */
    public void updataNotification(Context context) {
        if (builder != null) {
            NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build());
        }
    }

    public void cancelNotification() {
        // context is null only when init has never run, and then nothing was ever posted.
        if (context != null) {
            NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID);
        }
        // With the builder cleared, later updataNotification calls do nothing until a new
        // notification is created.
        builder = null;
    }
}
