package com.zendador.cloud.platform.strategy.core.framework.datamodel;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.code.CodeInfoEntity;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;

import java.util.List;

/** The ECU's coding values, as read or as to be written. */
public class CodeInfoDataModel extends DataModel {
    private List<CodeInfoEntity> infos;

    public List<CodeInfoEntity> getInfos() {
        return infos;
    }

    public void setInfos(List<CodeInfoEntity> infos) {
        this.infos = infos;
    }
}
