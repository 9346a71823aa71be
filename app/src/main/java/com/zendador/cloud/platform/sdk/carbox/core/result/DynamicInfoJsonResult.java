/*
 * A box reply holding one dynamic-test description beside the common status fields.
 */
package com.zendador.cloud.platform.sdk.carbox.core.result;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dynamic.DynamicInfoEntity;

public class DynamicInfoJsonResult extends JsonResult {

    public DynamicInfoEntity info;
}
