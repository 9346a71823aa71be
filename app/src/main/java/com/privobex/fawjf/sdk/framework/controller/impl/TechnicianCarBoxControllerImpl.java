/*
 * Drives the diagnosis box for the technician. Each method wraps a box call in a
 * DataModelObservable that fills the shared controller model from $model() and emits it. The ECU
 * and vehicle lists it reads feed connectEcu, which picks the selected vehicle and ECU from those
 * lists by the model's series, model, assembly, config and protocol. On success, connectEcu stores
 * the ECU through saveDiagnoseEcuInfo, and the connect result is then passed on to the remote
 * side. The lists must therefore be read, and the selection set on the model, before connectEcu
 * runs.
 */
package com.privobex.fawjf.sdk.framework.controller.impl;

import android.text.TextUtils;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.DiagnoseEcuInfoCompat;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ecu.EcuInfoEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.vehicle.VehicleInfoEntity;
import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.bridge.ConversationFactory;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.CarBoxControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiCarBoxController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CarBoxDataModel;
import com.zendador.cloud.platform.strategy.core.framework.functions.RemoteConversationFunc;
import com.zendador.cloud.platform.strategy.core.modules.components.collector.tracker.EcuConnectTracker;
import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.AbstractDetectionController;
import com.privobex.fawjf.ids.helper.SdkDataHelper;
import com.privobex.fawjf.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The technician's car-box controller: lists the box's ECUs and vehicles, connects the ECU selected in its model
 * (saving it as the diagnosed ECU and logging the attempt through EcuConnectTracker) and leaves it.
 */
@RequiresDataModel(CarBoxDataModel.class)
public class TechnicianCarBoxControllerImpl extends AbstractDetectionController<CarBoxDataModel> implements RmiCarBoxController {

    @Override
    public DataModelObservable<CarBoxDataModel> getEcuInfos() {
        return DataModelObservable.put(emitter -> {
            // The old list is cleared first, so while the search runs, and after a failed one, the
            // model holds no stale ECUs.
            $model().setEcuInfos(null);
            // An empty search string is passed to the box's ECU search. When checkError reports an
            // error, this method emits nothing itself.
            $carbox().getEcuAction().searchEcu("").execute(result -> {
                if (!checkError(emitter, result, $model())) {
                    $model().setEcuInfos(result.infos);
                    emitter.onNext($model());
                }
            });
        });
    }

    @Override
    public DataModelObservable<CarBoxDataModel> getVehicleInfos() {
        return DataModelObservable.put(emitter -> {
            // The vehicle list is cleared the same way, so a failed search leaves it null rather
            // than holding the previous result.
            $model().setVehicleInfos(null);
            $carbox().getEcuAction().searchVehicleModel("").execute(result -> {
                if (!checkError(emitter, result, $model())) {
                    $model().setVehicleInfos(result.infos);
                    emitter.onNext($model());
                }
            });
        });
    }

    @Override
    public DataModelObservable<CarBoxDataModel> connectEcu() {
        // One connect attempt runs per subscription: select, connect, track, emit once and
        // complete.
        return DataModelObservable.<CarBoxDataModel>put(emitter -> {
            CarBoxDataModel model = $model();
            VehicleInfoEntity vehicle = findSelectedVehicle(model);
            EcuInfoEntity ecu = findSelectedEcu(model, vehicle);
            // If neither list holds a matching ECU, the connect fails with the invalid-protocol
            // message and the box is never called.
            if (ecu == null) {
                model.setSuccessful(false);
                model.setMessage(getContext().getString(R.string.detection_switch_tips_vehicle_protocol_invalid));
            } else if (new ActionConclusion($carbox().getEcuAction().connectSearchEcu(ecu).execute()).fillDataModel(model, getContext())) {
                model.setVehicleInfo(vehicle);
                saveDiagnoseEcuInfo(model, ecu, vehicle);
            }
            // Every attempt is tracked, whether it failed, succeeded or found no ECU.
            EcuConnectTracker.get().track(model);
            emitter.onNext(model);
            // Completing after one emission makes this stream single-shot, whereas the two list
            // reads never call onComplete.
            emitter.onComplete();
        }).transform(new RemoteConversationFunc<CarBoxDataModel>() {
            @Override
            protected void accept(CarBoxDataModel model) {
                RemoteMessage message = ConversationFactory.RemoteMessageGenerator.create(new RemoteMessage(
                        CarBoxControllerHandler.METHOD_CONNECT_ECU, GsonConvertFactory.getInstance().toJson(model))).withResponse().get();
                ConversationFactory.ConversationGenerator.obtainRemote().get().send(message);
            }
        });
    }

    @Override
    public DataModelObservable<CarBoxDataModel> disconnect() {
        return DataModelObservable.put(emitter -> {
            // The result of fillDataModel is ignored, and the model is emitted and completed
            // either way.
            new ActionConclusion($carbox().getEcuAction().disconnectEcu().execute()).fillDataModel($model(), getContext());
            emitter.onNext($model());
            emitter.onComplete();
        });
    }

    /** The first listed vehicle of the model's series and model (either unset matches any), or null. */
    protected VehicleInfoEntity findSelectedVehicle(CarBoxDataModel model) {
        // The null check sits in the loop condition, so a null list returns null without
        // iterating.
        for (int i = 0; model.getVehicleInfos() != null && i < model.getVehicleInfos().size(); i++) {
            VehicleInfoEntity vehicle = model.getVehicleInfos().get(i);
            // With series "J6" and no model set, the first vehicle whose vehicleSeries equals "J6"
            // is returned. With neither set, the first vehicle in the list is returned.
            if ((TextUtils.isEmpty(model.getSeries()) || model.getSeries().equals(vehicle.vehicleSeries))
                    && (TextUtils.isEmpty(model.getModel()) || model.getModel().equals(vehicle.vehicleModel))) {
                return vehicle;
            }
        }
        return null;
    }

    /** The listed ECU (of the box, or of the vehicle) with the selected assembly (ECU name), config (ECU model) and protocol. */
    protected EcuInfoEntity findSelectedEcu(CarBoxDataModel model, VehicleInfoEntity vehicle) {
        // Box ECUs are placed before the vehicle's protocols, so when both contain a match the
        // box's entry is returned.
        List<EcuInfoEntity> ecus = new ArrayList<>();
        if (model.getEcuInfos() != null) {
            ecus.addAll(model.getEcuInfos());
        }
        if (vehicle != null && vehicle.protocols != null) {
            ecus.addAll(vehicle.protocols);
        }
        for (EcuInfoEntity ecu : ecus) {
            // TextUtils.equals treats two nulls as equal but an empty string as different from
            // null. An unset assembly, config or protocol therefore matches only an ECU whose
            // field is also null.
            if (TextUtils.equals(ecu.ecuName, model.getAssembly()) && TextUtils.equals(ecu.ecuModel, model.getConfig())
                    && TextUtils.equals(ecu.protocol, model.getProtocol())) {
                return ecu;
            }
        }
        return null;
    }

    /**
     * Saves the connected ECU as the diagnosed one (and its assembly), which the detection screens and trackers read;
     * the assembly ECU connect (DefaultEcuConnectFragment) saves its ECU here too.
     */
    public void saveDiagnoseEcuInfo(CarBoxDataModel model, EcuInfoEntity ecu, VehicleInfoEntity vehicle) {
        DiagnoseEcuInfoCompat info = createDiagnoseEcuInfo();
        info.setEcuName(ecu.ecuName);
        info.setEcuModel(ecu.ecuModel);
        // The ECU series comes from the model's selected series, not from the ECU entity.
        info.setEcuSeries(model.getSeries());
        info.setProtocol(ecu.protocol);
        // With no vehicle, the vehicle series and model are taken from the model's own selection.
        info.setVehicleSeries(vehicle == null ? model.getSeries() : vehicle.vehicleSeries);
        info.setVehicleModel(vehicle == null ? model.getModel() : vehicle.vehicleModel);
        info.setVehicleConfig(model.getConfig());
        // The assembly name is mapped to an assembly id by the box client config before being
        // stored.
        info.setAssemblyStyle(BoxClientConfig.getInstance().matchIdByName(model.getAssembly()));
        PreferenceSettings.getInstance().saveTargetInfo(info);
        // The assembly name is also stored on its own under the "Assembly" key, besides the mapped
        // id inside the target info.
        PreferenceSettings.getInstance().saveTargetInfo("Assembly", model.getAssembly());
    }

    /**
     * This factory can be overridden. The base version fills only the VIN, read from SdkDataHelper
     * at the moment of saving.
     */
    protected DiagnoseEcuInfoCompat createDiagnoseEcuInfo() {
        DiagnoseEcuInfoCompat info = new DiagnoseEcuInfoCompat();
        info.setVin(SdkDataHelper.get().getVin());
        return info;
    }
}
