/*
 * A box reply listing the ECU entries the box offers, beside the common status fields.
 */
package com.zendador.cloud.platform.sdk.carbox.core.result;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ecu.EcuInfoEntity;

import java.util.List;

public class EcuInfoJsonResult extends JsonResult {

    public List<EcuInfoEntity> infos;
}
