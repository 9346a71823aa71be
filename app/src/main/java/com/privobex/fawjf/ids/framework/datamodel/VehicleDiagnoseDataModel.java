/*
 * Carries the vehicle diagnosis screen's state between controller, presenter, view and the other
 * device. It extends the one-key model, so the DTC result lives on the same object. It holds plain
 * fields with accessors and no checks. The controller fills the order fields in config, the box
 * and vehicle fields in checkBoxDevice, and hasOneKey in readVehicleDtcInfo.
 */
package com.privobex.fawjf.ids.framework.datamodel;

import com.zendador.cloud.platform.strategy.core.bean.DetectionMenuData;
import com.zendador.cloud.platform.strategy.core.business.menu.MenuInfo;
import com.zendador.cloud.platform.strategy.core.config.CarBoxDeviceType;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.OneKeyDiagnoseDataModel;

import java.util.List;

/** The vehicle diagnosis screen: the order and vehicle, the box connection, its menus and the one-key result. */
public class VehicleDiagnoseDataModel extends OneKeyDiagnoseDataModel {
    private String vin;
    private String orderNumber;
    private String technicianId;
    private String diagnoseParams;
    /**
     * Starts at 1 and keeps that value until config sets another. This also holds for the fresh
     * models the listeners create for a null payload.
     */
    private int diagnoseType = 1;
    /**
     * Whether the box was connected at the last technician-side check.
     */
    private boolean connect;
    private CarBoxDeviceType carBoxDeviceType;
    /**
     * Marked transient, so Gson leaves it out of remote messages; receivers rebuild it with
     * createMenus.
     */
    private transient List<MenuInfo<DetectionMenuData>> menuList;
    private String series;
    private String model;
    /**
     * Set to true when a technician-side one-key DTC read starts.
     */
    private boolean hasOneKey;

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getTechnicianId() {
        return technicianId;
    }

    public void setTechnicianId(String technicianId) {
        this.technicianId = technicianId;
    }

    public String getDiagnoseParams() {
        return diagnoseParams;
    }

    public void setDiagnoseParams(String diagnoseParams) {
        this.diagnoseParams = diagnoseParams;
    }

    public int getDiagnoseType() {
        return diagnoseType;
    }

    public void setDiagnoseType(int diagnoseType) {
        this.diagnoseType = diagnoseType;
    }

    public boolean isConnect() {
        return connect;
    }

    public void setConnect(boolean connect) {
        this.connect = connect;
    }

    public CarBoxDeviceType getCarBoxDeviceType() {
        return carBoxDeviceType;
    }

    public void setCarBoxDeviceType(CarBoxDeviceType carBoxDeviceType) {
        this.carBoxDeviceType = carBoxDeviceType;
    }

    public List<MenuInfo<DetectionMenuData>> getMenuList() {
        return menuList;
    }

    public void setMenuList(List<MenuInfo<DetectionMenuData>> menuList) {
        this.menuList = menuList;
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public boolean isHasOneKey() {
        return hasOneKey;
    }

    public void setHasOneKey(boolean hasOneKey) {
        this.hasOneKey = hasOneKey;
    }
}
