package com.zendador.cloud.platform.vhg.technician.business.api.domain;

import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;

/** A VHG server answer; a websocket push that arbitrates the vehicle also names the taker's type. */
public class VhgResponseResult<T> extends ResponseResult<T> {

    private Integer arbitrationType;

    public Integer getArbitrationType() {
        return arbitrationType;
    }
}
