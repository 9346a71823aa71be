/*
 * Extends the curve-chart monitor contract with DPF reads, notification handling and a typed test
 * start, all reporting through DpfDataModel.
 */
package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dynamic.DynamicInfoEntity;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DpfDataModel;

/** The DPF regeneration controller ("dpfController"). */
public interface RmiDpfController extends RmiCurveChartTestController<DpfDataModel> {
    DataModelObservable<DpfDataModel> readDpfTestInfo();

    DataModelObservable<DpfDataModel> readParamInfo();

    DataModelObservable<DpfDataModel> readDtc();

    DataModelObservable<DpfDataModel> getNotification();

    /**
     * Takes an int type and a string of parameters, whose meaning is left to the implementation.
     */
    DataModelObservable<DpfDataModel> setNotificationCallback(int type, String params);

    /**
     * Starts a test of the given int type with a DynamicInfoEntity from the car-box protocol
     * domain.
     */
    DataModelObservable<DpfDataModel> startTest(int type, DynamicInfoEntity dynamic);
}
