/*
 * Declares the view callbacks of the phone diagnostic screen, over the VHG connect data model.
 */
package com.privobex.fawjf.vhg.framework.mvp.function;

import com.zendador.cloud.platform.strategy.core.framework.base.IDefaultView;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.SearchHistoryEntiy;
import com.zendador.cloud.platform.vhg.technician.business.api.domain.VHGVehicleEntity;
import com.zendador.cloud.platform.vhg.technician.framework.datamodel.VHGConnectDataModel;

import java.util.List;

/** Phone diagnostic screen: vehicle check by VIN, VIN history. */
public interface IAdvanceDetectionFunction {

    interface View extends IDefaultView<VHGConnectDataModel> {
        /**
         * Receives the vehicle found for the VIN that was checked.
         */
        void onShowVehicleInfo(VHGVehicleEntity entity);

        /**
         * Receives the whole connect data model and takes the location from it.
         */
        void onShowLocation(VHGConnectDataModel dataModel);

        /**
         * Receives the VIN search history entries to list.
         */
        void onShowHistory(List<SearchHistoryEntiy> data);
    }
}
