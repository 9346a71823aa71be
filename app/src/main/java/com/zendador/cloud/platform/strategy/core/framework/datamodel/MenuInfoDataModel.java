package com.zendador.cloud.platform.strategy.core.framework.datamodel;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.business.menu.MenuInfo;

import java.util.List;

/** The function menu of a detection page. */
public class MenuInfoDataModel extends DataModel {
    private List<MenuInfo> menuInfos;

    public List<MenuInfo> getMenuInfos() {
        return menuInfos;
    }

    public void setMenuInfos(List<MenuInfo> menuInfos) {
        this.menuInfos = menuInfos;
    }
}
