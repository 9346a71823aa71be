package com.zendador.cloud.platform.strategy.core.framework.datamodel;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.basic.BasicInfoEntity;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;

import java.util.List;

/** The ECU basic info entries (VIN, versions...); getSource gives the entries as read. */
public class BasicInfoDataModel extends DataModel {
    private List<BasicInfoEntity> infos;

    public List<BasicInfoEntity> getSource() {
        return infos;
    }

    public void setInfos(List<BasicInfoEntity> infos) {
        this.infos = infos;
    }
}
