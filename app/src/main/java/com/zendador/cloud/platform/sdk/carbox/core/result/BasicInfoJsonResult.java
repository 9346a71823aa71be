/*
 * A box reply that holds basic-info entries next to the common status fields.
 */
package com.zendador.cloud.platform.sdk.carbox.core.result;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.basic.BasicInfoEntity;

import java.util.List;

public class BasicInfoJsonResult extends JsonResult {

    public List<BasicInfoEntity> infos;
}
