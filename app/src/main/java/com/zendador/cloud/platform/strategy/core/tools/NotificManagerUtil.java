/*
 * One shared instance cancels the notification through NotificationManagerCompat with the app
 * context from BoxClientConfig; the notification must be posted with REMOTE_NOTIFICATION_ID for
 * dismissNotic to remove it.
 */
package com.zendador.cloud.platform.strategy.core.tools;

import androidx.core.app.NotificationManagerCompat;

import com.zendador.cloud.platform.strategy.core.BoxClientConfig;

/** The incoming remote-assistance notification; the call screen closes it when shown. */
public class NotificManagerUtil {
    public static final int REMOTE_NOTIFICATION_ID = 0x5245;
    private static final NotificManagerUtil INSTANCE = new NotificManagerUtil();

    public static NotificManagerUtil getInstance() {
        return INSTANCE;
    }

    public void dismissNotic() {
        NotificationManagerCompat.from(BoxClientConfig.getInstance().getAppContext()).cancel(REMOTE_NOTIFICATION_ID);
    }
}
