/*
 * Contracts for a DTC list keyed by DtcType. Presenter calls take only the type. Model calls take
 * the type plus an ExecuteConsumer for the DtcInfoDataModel result. showDtcInfo receives the type
 * together with its DtcInfoEntity items.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.function;

import com.zendador.cloud.platform.sdk.carbox.protocol.config.DtcType;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dtc.DtcInfoEntity;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.framework.base.IDefaultModel;
import com.zendador.cloud.platform.strategy.core.framework.base.IDefaultView;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DtcInfoDataModel;

import java.util.List;

/** The DTC list of a DTC type: read and clear. */
public interface IDefaultDtcInfoFunction {

    interface View extends IDefaultView<DtcInfoDataModel> {
        /**
         * The type comes with the items, so a single View can tell which list the entries belong
         * to.
         */
        void showDtcInfo(DtcType type, List<DtcInfoEntity> items);
    }

    interface Model extends IDefaultModel<DtcInfoDataModel> {
        void readDtc(DtcType type, ExecuteConsumer<DtcInfoDataModel> consumer);

        void clearDtc(DtcType type, ExecuteConsumer<DtcInfoDataModel> consumer);
    }

    interface Presenter {
        void readDtc(DtcType type);

        void requestClearDtc(DtcType type);
    }
}
