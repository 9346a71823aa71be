package com.privobex.fawjf.sdk.framework.controller.impl;

import com.google.gson.reflect.TypeToken;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ecu.EcuInfoEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.vehicle.VehicleInfoEntity;
import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.strategy.core.bridge.ConversationFactory;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.framework.controller.CarBoxControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CarBoxDataModel;

import java.util.List;

/**
 * The expert's car-box controller: the vehicles and their ECUs are listed by the technician's device, and an ECU
 * connect is asked of it, whose outcome comes back.
 */
public class ExpertCarBoxControllerImpl extends TechnicianCarBoxControllerImpl {

    @Override
    public DataModelObservable<CarBoxDataModel> getVehicleInfos() {
        return DataModelObservable.put(emitter -> ConversationFactory.ConversationGenerator.obtainRemote().get().send(
                new RemoteMessage(CarBoxControllerHandler.METHOD_GET_VEHICLE_INFOS, null), new ResponseMessageCallback(emitter) {
                    @Override
                    public void onSuccessMessage(RemoteMessage message) {
                        // the answer is the list itself, as the model's lists stay out of its messages
                        List<VehicleInfoEntity> vehicles = GsonConvertFactory.getInstance().fromJson(message.getData(),
                                new TypeToken<List<VehicleInfoEntity>>() { }.getType());
                        $model().setVehicleInfos(vehicles);
                        $model().setSuccessful(vehicles != null);
                        emitter.onNext($model());
                    }
                }, 60000));
    }

    @Override
    public DataModelObservable<CarBoxDataModel> connectEcu() {
        return DataModelObservable.put(emitter -> ConversationFactory.ConversationGenerator.obtainRemote().get().send(
                new RemoteMessage(CarBoxControllerHandler.METHOD_CONNECT_ECU, GsonConvertFactory.getInstance().toJson($model())),
                new ModelMessageCallback(emitter) {
                    @Override
                    protected void onResponse(CarBoxDataModel model) {
                        $model().setResult(model);
                        VehicleInfoEntity vehicle = findSelectedVehicle($model());
                        EcuInfoEntity ecu = findSelectedEcu($model(), vehicle);
                        // the ECU the technician's box connected is this device's diagnosed one too (its menu page reads it)
                        if (model.isSuccessful() && ecu != null) {
                            saveDiagnoseEcuInfo($model(), ecu, vehicle);
                        }
                        emitter.onNext($model());
                    }
                }, 60000));
    }
}
