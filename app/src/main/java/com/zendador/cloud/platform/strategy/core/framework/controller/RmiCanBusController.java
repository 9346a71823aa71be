/*
 * Declares open and close operations on the CAN bus monitor, each returning an observable of the
 * CAN bus data model that carries the outcome.
 */
package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CanBusDataModel;

/** The CAN bus monitor controller ("canBusController"). */
public interface RmiCanBusController extends RmiController<CanBusDataModel> {
    DataModelObservable<CanBusDataModel> open();

    DataModelObservable<CanBusDataModel> close();
}
