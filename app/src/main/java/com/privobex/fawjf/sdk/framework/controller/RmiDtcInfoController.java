package com.privobex.fawjf.sdk.framework.controller;

import com.privobex.fawjf.sdk.framework.datamodel.DtcInfosDataModel;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiController;

/** The DTC detail controller ("dtcInfoController"): a DTC's detail from the server, and closing it. */
public interface RmiDtcInfoController extends RmiController<DtcInfosDataModel> {
    DataModelObservable<DtcInfosDataModel> selectDtcItem(String dtc, String defaultDtc, String ecuModel, Integer type);

    DataModelObservable<DtcInfosDataModel> closeItem();
}
