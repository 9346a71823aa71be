package com.zendador.cloud.platform.strategy.core.framework.datamodel;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.business.menu.MenuInfo;

import java.util.List;

/** The function menu of a detection page. */
public class MenuInfoDataModel extends DataModel {
    private List<MenuInfo> menuInfos;
    private String viewName;

    public List<MenuInfo> getMenuInfos() {
        return menuInfos;
    }

    public void setMenuInfos(List<MenuInfo> menuInfos) {
        this.menuInfos = menuInfos;
    }

    /** The view the last forward asked the router for. */
    public void setViewName(String viewName) {
        this.viewName = viewName;
    }
}
