/*
 * A reply listing the ECU's parameters, which it exposes as a generic content list.
 */
package com.zendador.cloud.platform.sdk.carbox.core.result;

import com.zendador.cloud.platform.sdk.carbox.protocol.dcs.DcsParameterInfo;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.parameter.ParameterInfoEntity;

import java.util.ArrayList;
import java.util.List;

public class ParameterInfoJsonResult extends CarBoxResult<List<DcsParameterInfo>> {

    public List<ParameterInfoEntity> infos;

    @Override
    public List<DcsParameterInfo> getContent() {
        // Each call returns a fresh list widened to the base type, so editing it leaves infos
        // untouched. A null infos stays null.
        return infos == null ? null : new ArrayList<DcsParameterInfo>(infos);
    }
}
