/*
 * Listens for the car-box connect-ECU method with CarBoxDataModel as its payload class. onReceive
 * hands the model unchanged to the abstract onConnectEcu.
 */
package com.zendador.cloud.platform.strategy.core.framework.msg.listeners;

import com.zendador.cloud.platform.strategy.core.framework.controller.CarBoxControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CarBoxDataModel;

/** Remote message listener: an ECU connection (its selection and outcome). */
public abstract class OnCarBoxConnectEcuListener extends RemoteMessageListener<CarBoxDataModel> {
    public OnCarBoxConnectEcuListener() {
        super(CarBoxControllerHandler.METHOD_CONNECT_ECU, CarBoxDataModel.class);
    }

    @Override
    protected void onReceive(CarBoxDataModel data) {
        onConnectEcu(data);
    }

    public abstract void onConnectEcu(CarBoxDataModel dataModel);
}
