/*
 * A box reply that holds captured CAN frames and DBC message definitions, alongside the common
 * status fields shared by every reply.
 */
package com.zendador.cloud.platform.sdk.carbox.core.result;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.can.CanDbcMessageEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.can.CanMonitorInfoEntity;

import java.util.List;

public class CanMonitorInfoJsonResult extends JsonResult {

    public List<CanMonitorInfoEntity> infos;
    public List<CanDbcMessageEntity> messages;
}
