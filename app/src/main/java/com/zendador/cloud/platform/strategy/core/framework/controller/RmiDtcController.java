/*
 * Declares DTC operations keyed by DtcType or by item id. Seven of the ten report through an
 * observable of DtcInfoDataModel. The parts, function and fault-phenomena lookups also take an
 * ExecuteConsumer to receive results.
 */
package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.sdk.carbox.protocol.config.DtcType;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DtcInfoDataModel;

import java.util.List;

/** The DTC controller ("dtcController"): read and clear DTCs, freeze frames, DTC knowledge. */
public interface RmiDtcController extends RmiController<DtcInfoDataModel> {
    DataModelObservable<DtcInfoDataModel> readDtc(DtcType type);

    DataModelObservable<DtcInfoDataModel> clearDtc(DtcType type);

    DataModelObservable<DtcInfoDataModel> readFreezeFrame(DtcType type);

    DataModelObservable<DtcInfoDataModel> selectDtcItem(String itemId);

    DataModelObservable<DtcInfoDataModel> readSubFreezeFrame(String itemId);

    DataModelObservable<DtcInfoDataModel> closeItem();

    /**
     * Sets which DTC types are read and which are cleared, given as two separate lists.
     */
    void initDtcType(List<DtcType> readTypes, List<DtcType> clearTypes);

    /**
     * Returns nothing, so the parts list reaches the caller only through the given consumer.
     */
    void getPartsList(ExecuteConsumer<DtcInfoDataModel> execute, String code);

    DataModelObservable<DtcInfoDataModel> getFunction(ExecuteConsumer<DtcInfoDataModel> execute);

    /**
     * Like getPartsList, this returns nothing and hands its result to the consumer.
     */
    void getFaultPhenomena(String family, ExecuteConsumer<DtcInfoDataModel> execute);
}
