/*
 * A box notification: its position out of total, an optional dialog, and statusCode read as a
 * rewrite state.
 */
package com.zendador.cloud.platform.sdk.carbox.core.result;

import com.zendador.cloud.platform.sdk.carbox.protocol.config.RewriteStatus;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.notification.DialogConfig;

public class NotificationInfoJsonResult extends JsonResult {

    public int position;
    public int total;
    public DialogConfig dialogConfig;

    /**
     * Codes 1 to 11 map to their status. Any other code, including 0 for "no notification", comes
     * back as ERROR.
     */
    public RewriteStatus getRewriteStatus() {
        return RewriteStatus.valueOf(statusCode);
    }
}
