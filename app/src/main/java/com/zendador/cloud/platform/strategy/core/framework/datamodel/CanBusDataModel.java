package com.zendador.cloud.platform.strategy.core.framework.datamodel;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;

/** CAN bus state on the remote device: open now, and whether it was ever opened. */
public class CanBusDataModel extends DataModel {
    private Boolean opened;
    private Boolean hasOnceOpened;

    public Boolean getOpened() {
        return opened;
    }

    public void setOpened(Boolean opened) {
        this.opened = opened;
    }

    public Boolean getHasOnceOpened() {
        return hasOnceOpened;
    }

    public void setHasOnceOpened(Boolean hasOnceOpened) {
        this.hasOnceOpened = hasOnceOpened;
    }
}
