package com.privobex.fawjf.ids.framework.controller;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dtc.DtcInfoEntity;
import com.zendador.cloud.platform.strategy.core.bean.DetectionMenuData;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.menu.MenuInfo;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiController;
import com.privobex.fawjf.ids.framework.datamodel.VehicleDiagnoseDataModel;

/** The vehicle diagnosis controller ("vehicleDiagnoseController"): box state, menus and the one-key DTC read. */
public interface RmiVehicleDiagnoseController extends RmiController<VehicleDiagnoseDataModel> {

    DataModelObservable<VehicleDiagnoseDataModel> config(String vin, String orderNumber, String technicianId, String params, int diagnoseType);

    DataModelObservable<VehicleDiagnoseDataModel> checkBoxDevice();

    /** Takes the given state (with this side's menus) as the model's. */
    DataModelObservable<VehicleDiagnoseDataModel> syncData(VehicleDiagnoseDataModel dataModel);

    /** Reads the DTCs of each ECU channel in turn, one model per ECU read. */
    DataModelObservable<VehicleDiagnoseDataModel> readVehicleDtcInfo();

    void selectStyle(int position);

    void selectDtcItem(DtcInfoEntity item);

    void selectMenu(MenuInfo<DetectionMenuData> menu);

    DataModelObservable<VehicleDiagnoseDataModel> finishRemote();
}
