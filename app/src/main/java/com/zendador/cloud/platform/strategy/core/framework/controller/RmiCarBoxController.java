package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CarBoxDataModel;

/** The car-box controller ("carBoxController"): its model holds the ECU connection. */
public interface RmiCarBoxController extends RmiController<CarBoxDataModel> {

    DataModelObservable<CarBoxDataModel> disconnect();
}
