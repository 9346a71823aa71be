/*
 * Declares the four controller operations that DefaultLocationInfoModel forwards to. Each returns
 * a DataModelObservable over DefaultOBDInfoDataModel, which the model hands back as its
 * MutableObservable.
 */
package com.privobex.fawjf.sdk.ui.activities.location;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.domain.obdInfo.OBDInfoMenuInfo;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.obdInfo.DefaultOBDInfoDataModel;

/** The location screen's OBD info controller ("locationInfoController"): initEcuList reads the VIN of the connected ECU. */
public interface RmiDefaultLocationInfoController extends RmiController<DefaultOBDInfoDataModel> {
    DataModelObservable<DefaultOBDInfoDataModel> initEcuList();

    /**
     * The device type selects which connected device the following loads refer to.
     */
    DataModelObservable<DefaultOBDInfoDataModel> switchDevice(DefaultOBDInfoDataModel.DeviceType deviceType);

    DataModelObservable<DefaultOBDInfoDataModel> loadMenuList();

    /**
     * Loads the module behind one entry from the list that loadMenuList produced.
     */
    DataModelObservable<DefaultOBDInfoDataModel> loadModule(OBDInfoMenuInfo menuInfo);
}
