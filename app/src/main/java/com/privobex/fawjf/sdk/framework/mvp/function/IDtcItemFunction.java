/*
 * Splits the DTC detail screen into view, model and presenter. The presenter takes the selected
 * row, the model asks the controller and returns a DtcInfosDataModel through a consumer, and the
 * view shows the detail entity. Closing follows the same path, with the presenter reporting a
 * Boolean.
 */
package com.privobex.fawjf.sdk.framework.mvp.function;

import com.privobex.fawjf.sdk.domain.DtcInfosEntity;
import com.privobex.fawjf.sdk.framework.datamodel.DtcInfosDataModel;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.framework.base.IDefaultModel;
import com.zendador.cloud.platform.strategy.core.framework.base.IDefaultView;

/** One DTC's detail screen: look the DTC up, show it, close it. */
public interface IDtcItemFunction {

    interface View extends IDefaultView<DtcInfosDataModel> {
        void onShowDtcInfo(DtcInfosEntity dtcInfo);
    }

    interface Model extends IDefaultModel<DtcInfosDataModel> {
        void selectDtcItem(String dtc, String defaultDtc, String ecuModel, Integer type, ExecuteConsumer<DtcInfosDataModel> consumer);

        void closeItem(ExecuteConsumer<DtcInfosDataModel> consumer);
    }

    interface Presenter {
        /**
         * The presenter takes the row's code, description, extra JSON and position, which differ
         * from the fields the model passes on to the controller.
         */
        void selectDtcItem(String code, String description, String extraJson, Integer curPosition);

        void closeItem(ExecuteConsumer<Boolean> consumer);
    }
}
