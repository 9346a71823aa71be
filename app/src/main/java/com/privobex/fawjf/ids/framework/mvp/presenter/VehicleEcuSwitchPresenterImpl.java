package com.privobex.fawjf.ids.framework.mvp.presenter;

import com.zendador.cloud.platform.strategy.core.framework.mvp.presenter.DefaultVehicleEcuSwitchPresenterImpl;

/** The SDK's ECU switch presenter: the vehicle is the one BoxConnectHelper put into the car-box model. */
public class VehicleEcuSwitchPresenterImpl extends DefaultVehicleEcuSwitchPresenterImpl {
}
