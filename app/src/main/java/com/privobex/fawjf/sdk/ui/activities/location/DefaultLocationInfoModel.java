/*
 * Implements the location screen's OBD info model by passing each of its four operations (ECU
 * list, device switch, menu list, module load) to the controller field. It returns the
 * controller's DataModelObservable unchanged, so each result is also the MutableObservable the
 * model interface asks for. The class holds no other state.
 */
package com.privobex.fawjf.sdk.ui.activities.location;

import android.content.Context;

import com.zendador.cloud.platform.sdk.core.executor.MutableObservable;
import com.zendador.cloud.platform.strategy.core.domain.obdInfo.OBDInfoMenuInfo;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.obdInfo.DefaultOBDInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.mvp.function.obdInfo.IDefaultOBDInfoFunction;
import com.zendador.sdk.knife.annotation.inject.ControllerInject;

/** The location screen's OBD info over "locationInfoController". */
public class DefaultLocationInfoModel extends DefaultModel<DefaultOBDInfoDataModel> implements IDefaultOBDInfoFunction.Model {

    /**
     * All four operations dereference this field and nothing in this class assigns it, so it must
     * be non-null before any of them is called.
     */
    @ControllerInject(name = "locationInfoController")
    protected RmiDefaultLocationInfoController controller;

    public DefaultLocationInfoModel(Context context) {
        super(context);
    }

    @Override
    public RmiDefaultLocationInfoController getController() {
        return controller;
    }

    @Override
    public MutableObservable<DefaultOBDInfoDataModel> initEcuList() {
        return controller.initEcuList();
    }

    @Override
    public MutableObservable<DefaultOBDInfoDataModel> switchDevice(DefaultOBDInfoDataModel.DeviceType deviceType) {
        return controller.switchDevice(deviceType);
    }

    @Override
    public MutableObservable<DefaultOBDInfoDataModel> loadMenuList() {
        return controller.loadMenuList();
    }

    @Override
    public MutableObservable<DefaultOBDInfoDataModel> loadModule(OBDInfoMenuInfo menuInfo) {
        return controller.loadModule(menuInfo);
    }
}
