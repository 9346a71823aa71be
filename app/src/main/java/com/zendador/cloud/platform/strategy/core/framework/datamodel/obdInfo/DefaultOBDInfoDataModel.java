package com.zendador.cloud.platform.strategy.core.framework.datamodel.obdInfo;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.domain.obdInfo.OBDInfoMenuInfo;

import java.util.List;

/** OBD info of the connected vehicle: its VIN, the menu list and the menu being shown. */
public class DefaultOBDInfoDataModel extends DataModel {

    /** The box the OBD info is read through. */
    public enum DeviceType {
        VCI, VHG
    }

    private String vin;
    private List<OBDInfoMenuInfo> menuList;
    private OBDInfoMenuInfo currentMenu;

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public List<OBDInfoMenuInfo> getMenuList() {
        return menuList;
    }

    public void setMenuList(List<OBDInfoMenuInfo> menuList) {
        this.menuList = menuList;
    }

    public OBDInfoMenuInfo getCurrentMenu() {
        return currentMenu;
    }

    public void setCurrentMenu(OBDInfoMenuInfo currentMenu) {
        this.currentMenu = currentMenu;
    }
}
