package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CarBoxDataModel;

/** The car-box controller ("carBoxController"): its model holds the ECU connection. */
public interface RmiCarBoxController extends RmiController<CarBoxDataModel> {

    DataModelObservable<CarBoxDataModel> disconnect();

    /** The ECUs the box knows, into the model's ECU infos. */
    DataModelObservable<CarBoxDataModel> getEcuInfos();

    /** The vehicle models the box knows (with their ECU protocols), into the model's vehicle infos. */
    DataModelObservable<CarBoxDataModel> getVehicleInfos();

    /** Connects the ECU selected in the model (assembly, config, protocol); the outcome goes into the model. */
    DataModelObservable<CarBoxDataModel> connectEcu();
}
