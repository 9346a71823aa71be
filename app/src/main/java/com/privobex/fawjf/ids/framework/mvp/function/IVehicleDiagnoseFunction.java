/*
 * Defines the three MVP roles of the vehicle diagnosis screen. The presenter's calls mirror the
 * controller's steps, the model only supplies that controller, and the view gets one callback for
 * each step's outcome.
 */
package com.privobex.fawjf.ids.framework.mvp.function;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dtc.DtcInfoEntity;
import com.zendador.cloud.platform.strategy.core.bean.DetectionMenuData;
import com.zendador.cloud.platform.strategy.core.business.menu.MenuInfo;
import com.zendador.cloud.platform.strategy.core.framework.base.IDefaultModel;
import com.zendador.cloud.platform.strategy.core.framework.base.IDefaultView;
import com.privobex.fawjf.ids.framework.controller.RmiVehicleDiagnoseController;
import com.privobex.fawjf.ids.framework.datamodel.VehicleDiagnoseDataModel;

/** The vehicle diagnosis screen: box state, one-key DTC read per assembly, menus, remote finish. */
public interface IVehicleDiagnoseFunction {

    /**
     * updateStyleStatus, onSelectedDtcItem and onSelectedMenu are called right after the
     * controller relays the choice. The other callbacks receive the model that the matching
     * controller step emitted.
     */
    interface View extends IDefaultView<VehicleDiagnoseDataModel> {
        void config(VehicleDiagnoseDataModel dataModel);

        void syncData(VehicleDiagnoseDataModel dataModel);

        void updateConnectStatus(VehicleDiagnoseDataModel dataModel);

        void onShowVehicleDtcInfo(VehicleDiagnoseDataModel dataModel);

        void updateStyleStatus(int position);

        void onSelectedDtcItem(DtcInfoEntity item);

        void onSelectedMenu(MenuInfo<DetectionMenuData> menuInfo);

        void onFinishedRemote(VehicleDiagnoseDataModel dataModel);
    }

    interface Model extends IDefaultModel<VehicleDiagnoseDataModel> {
        /**
         * Narrows the return type so the presenter can call the diagnosis steps without a cast.
         */
        @Override
        RmiVehicleDiagnoseController getController();
    }

    interface Presenter {
        void config(String vin, String orderNumber, String technicianId, String params, int diagnoseType);

        /**
         * Takes no argument because it syncs the controller's own model.
         */
        void syncData();

        void checkBoxDevice();

        void readVehicleDtcInfo();

        void selectStyle(int position);

        void selectDtcItem(DtcInfoEntity item);

        void selectMenu(MenuInfo<DetectionMenuData> menu);

        void finishRemote();
    }
}
