/*
 * Drives the VHG connection in two requests, each emitting the shared VHGConnectDataModel through
 * ResponseResultCallback. verifyVehicle asks the server for the vehicle by VIN and, on success,
 * stores it both in the model and in VHGCacheManager. switchVHG asks the server to put the T-Box
 * into "diagnose" mode and, on success, reports CONNECTED through DeviceConnectHelper. Neither
 * method checks whether the other has run.
 */
package com.zendador.cloud.platform.vhg.technician.framework.controller.impl;

import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.helper.DeviceConnectHelper;
import com.zendador.cloud.platform.vhg.technician.business.api.domain.VHGVehicleEntity;
import com.zendador.cloud.platform.vhg.technician.framework.controller.RmiVHGConnectController;
import com.zendador.cloud.platform.vhg.technician.framework.datamodel.VHGConnectDataModel;
import com.zendador.cloud.platform.vhg.technician.tools.VHGCacheManager;
import com.zendador.sdk.knife.annotation.Controller;

/**
 * Verifies the vehicle with the VHG server (caching it as the current vehicle) and switches its T-Box to
 * diagnosis, reporting the connection through DeviceConnectHelper as BoxConnectHelper's REST path does.
 */
@RequiresDataModel(VHGConnectDataModel.class)
@Controller(name = "vhgConnectController")
public class DefaultVHGConnectControllerImpl extends VHGAbstractDetectionController<VHGConnectDataModel>
        implements RmiVHGConnectController {

    @Override
    public DataModelObservable<VHGConnectDataModel> verifyVehicle(String vin) {
        return DataModelObservable.put(emitter -> {
            // Cleared before the request, so a failed or erroring verification leaves no earlier
            // vehicle in the model. The callback emits the model only after onSuccessResult has
            // run.
            $model().setVehicleEntity(null);
            $vhgApi().vehicleAction().getVehicle(vin)
                    .subscribe(new ResponseResultCallback<ResponseResult<VHGVehicleEntity>>(emitter) {
                        @Override
                        protected void onSuccessResult(ResponseResult<VHGVehicleEntity> result) {
                            $model().setVehicleEntity(result.getData());
                            // VHGApiProvider.call takes the VIN it adds to later VHG requests from
                            // this same cache.
                            VHGCacheManager.getInstance().setVehicleEntity(result.getData());
                        }
                    });
        });
    }

    @Override
    public DataModelObservable<VHGConnectDataModel> switchVHG() {
        return DataModelObservable.put(emitter -> $vhgApi().modelTypeAction().switchMode("diagnose")
                .subscribe(new ResponseResultCallback<ResponseResult<String>>(emitter) {
                    @Override
                    protected void onSuccessResult(ResponseResult<String> result) {
                        // The connection is reported only after the server accepted the switch. A
                        // failed switch emits an unsuccessful model with the server's message and
                        // leaves the connect status untouched.
                        DeviceConnectHelper.getInstance()
                                .setCurrentConnectType(null)
                                .connectStatus(DeviceConnectHelper.ConnectEvent.CONNECTED);
                    }
                }));
    }
}
