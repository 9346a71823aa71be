/*
 * Contracts for an OBD info page. Each Model call returns a
 * MutableObservable<DefaultOBDInfoDataModel>, and each of the four Presenter actions has a Model
 * call of the same name. The View shows the ECU list, the menu list and a module, and switches
 * device type.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.function.obdInfo;

import com.zendador.cloud.platform.sdk.core.executor.MutableObservable;
import com.zendador.cloud.platform.strategy.core.domain.obdInfo.OBDInfoMenuInfo;
import com.zendador.cloud.platform.strategy.core.framework.base.IDefaultModel;
import com.zendador.cloud.platform.strategy.core.framework.base.IDefaultView;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.obdInfo.DefaultOBDInfoDataModel;

import java.util.List;

/** OBD info: the OBD ECU (and the VIN read from it), the box it is read through, the menu list and one menu's module. */
public interface IDefaultOBDInfoFunction {

    interface View extends IDefaultView<DefaultOBDInfoDataModel> {
        void showEcuList(DefaultOBDInfoDataModel model);

        void loadModule(OBDInfoMenuInfo menuInfo);

        void showMenuList(List<OBDInfoMenuInfo> menuList);

        void switchDevice(DefaultOBDInfoDataModel.DeviceType deviceType);
    }

    interface Model extends IDefaultModel<DefaultOBDInfoDataModel> {
        MutableObservable<DefaultOBDInfoDataModel> initEcuList();

        MutableObservable<DefaultOBDInfoDataModel> switchDevice(DefaultOBDInfoDataModel.DeviceType deviceType);

        MutableObservable<DefaultOBDInfoDataModel> loadMenuList();

        MutableObservable<DefaultOBDInfoDataModel> loadModule(OBDInfoMenuInfo menuInfo);
    }

    interface Presenter {
        /**
         * Holds one constant for each of the four Presenter methods, matched by name:
         * INIT_ECU_LIST to initEcuList, SWITCH_DEVICE to switchDevice, LOAD_MENU_LIST to
         * loadMenuList and LOAD_MODULE to loadModule.
         */
        enum TaskEnums {
            INIT_ECU_LIST, SWITCH_DEVICE, LOAD_MENU_LIST, LOAD_MODULE
        }

        void initEcuList();

        void switchDevice(DefaultOBDInfoDataModel.DeviceType deviceType);

        void loadMenuList();

        void loadModule(OBDInfoMenuInfo menuInfo);
    }
}
