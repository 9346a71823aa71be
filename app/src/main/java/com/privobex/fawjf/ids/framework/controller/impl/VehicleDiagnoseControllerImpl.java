/*
 * Runs the vehicle diagnosis steps: storing the order, checking the diagnostic box, reading DTCs
 * through the one-key controller, and relaying the user's choices. Most steps branch on the client
 * type. An expert client has no box, so it asks the technician's device to do the work, while a
 * technician client reads its own box and forwards each emitted model through remote(). send()
 * only transmits in remote mode, so local use runs the same code with no messages. State lives in
 * the shared data model from $model(), which most steps read or overwrite.
 */
package com.privobex.fawjf.ids.framework.controller.impl;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dtc.DtcInfoEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ecu.EcuInfoEntity;
import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.sdk.msg.remote.bridge.MessageHandler;
import com.zendador.cloud.platform.strategy.core.bean.DetectionMenuData;
import com.zendador.cloud.platform.strategy.core.bridge.ClientSettingsAgency;
import com.zendador.cloud.platform.strategy.core.bridge.ConversationFactory;
import com.zendador.cloud.platform.strategy.core.bridge.RemoteAgency;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.business.menu.MenuInfo;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.OneKeyDiagnoseDataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiRemoteController;
import com.zendador.cloud.platform.strategy.core.framework.functions.RemoteConversationFunc;
import com.zendador.cloud.platform.strategy.core.helper.DeviceConnectHelper;
import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.AbstractDetectionController;
import com.zendador.cloud.platform.vhg.technician.business.api.domain.VHGVehicleEntity;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;
import com.privobex.fawjf.ids.R;
import com.privobex.fawjf.ids.framework.controller.OneKeyDiagnoseController;
import com.privobex.fawjf.ids.framework.controller.OneKeyDiagnoseControllerHandler;
import com.privobex.fawjf.ids.framework.controller.RmiVehicleDiagnoseController;
import com.privobex.fawjf.ids.framework.controller.VehicleDiagnoseControllerHandler;
import com.privobex.fawjf.ids.framework.datamodel.VehicleDiagnoseDataModel;
import com.privobex.fawjf.ids.framework.msg.listeners.OnCheckBoxDeviceListener;
import com.privobex.fawjf.ids.helper.OneKeyDiagnoseDelegate;
import com.privobex.fawjf.ids.helper.VehicleInfoHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The vehicle diagnosis over the connected box; in remote assistance each outcome also goes to the other device. */
@RequiresDataModel(VehicleDiagnoseDataModel.class)
public class VehicleDiagnoseControllerImpl extends AbstractDetectionController<VehicleDiagnoseDataModel> implements RmiVehicleDiagnoseController {

    /**
     * Reply listener of the latest expert box check; kept so that a repeated check can unregister
     * the earlier listener before it registers a new one.
     */
    private OnCheckBoxDeviceListener checkBoxDeviceListener;

    /**
     * Stores the order and vehicle fields on the shared model and emits it once. Nothing is sent
     * to the other side, and diagnoseType replaces the model's starting value of 1.
     */
    @Override
    public DataModelObservable<VehicleDiagnoseDataModel> config(String vin, String orderNumber, String technicianId, String params, int diagnoseType) {
        VehicleDiagnoseDataModel model = $model();
        model.setVin(vin);
        model.setOrderNumber(orderNumber);
        model.setTechnicianId(technicianId);
        model.setDiagnoseParams(params);
        model.setDiagnoseType(diagnoseType);
        return DataModelObservable.put(emitter -> {
            emitter.onNext(model);
            emitter.onComplete();
        });
    }

    @Override
    public DataModelObservable<VehicleDiagnoseDataModel> checkBoxDevice() {
        // Expert branch: the result comes from the technician's reply, so this observable emits
        // only when that reply arrives.
        if (isExpert()) {
            return DataModelObservable.put(emitter -> {
                // Removes a listener left by an earlier check that never got its reply, so one
                // reply is not handled by two listeners.
                if (checkBoxDeviceListener != null) {
                    MessageHandler.unregisterListener(checkBoxDeviceListener);
                }
                VehicleDiagnoseControllerHandler.registerCheckBoxDeviceListener(checkBoxDeviceListener = new OnCheckBoxDeviceListener() {
                    @Override
                    protected void onCheckDevice(VehicleDiagnoseDataModel dataModel) {
                        // One-shot: it unregisters itself before handling the reply, so later
                        // box-check messages do not reach this emitter.
                        MessageHandler.unregisterListener(this);
                        // menuList is transient and does not travel in the JSON message, so the
                        // menus are built locally.
                        dataModel.setMenuList(createMenus());
                        emitter.onNext(dataModel);
                        emitter.onComplete();
                    }
                });
                // The request goes out only after the listener is registered, so a quick reply is
                // not missed.
                send(VehicleDiagnoseControllerHandler.METHOD_CHECK_BOX_DEVICE, $model());
            });
        }
        // Technician branch: fills the model from the local connection and the vehicle helper,
        // then remote() sends the emitted model under METHOD_CHECK_BOX_DEVICE to the expert's
        // listener above.
        return DataModelObservable.<VehicleDiagnoseDataModel>put(emitter -> {
            VehicleDiagnoseDataModel model = $model();
            // Clears the earlier result so that the new check starts from an empty result.
            model.clearResult();
            model.setConnect(DeviceConnectHelper.getInstance().isConnected());
            model.setCarBoxDeviceType(DeviceConnectHelper.getInstance().getCurrentDeviceType());
            VHGVehicleEntity vehicle = VehicleInfoHelper.getInstance().getVehicle();
            if (vehicle != null) {
                model.setSeries(vehicle.getVehicleSeries());
                model.setModel(vehicle.getVehicleModel());
                // A VIN given through config takes precedence; the helper's vehicle VIN is used
                // only when none was set.
                if (model.getVin() == null) {
                    model.setVin(vehicle.getVin());
                }
            }
            model.setMenuList(createMenus());
            emitter.onNext(model);
            emitter.onComplete();
        }).transform(remote(VehicleDiagnoseControllerHandler.METHOD_CHECK_BOX_DEVICE));
    }

    @Override
    public DataModelObservable<VehicleDiagnoseDataModel> syncData(VehicleDiagnoseDataModel dataModel) {
        // Merges a model from the other side into the shared one. When called with $model()
        // itself, as the presenter's local sync does, the merge is skipped and the model is
        // emitted unchanged.
        return DataModelObservable.put(emitter -> {
            if (dataModel != $model()) {
                // The incoming copy arrived without menus because menuList is transient, so it
                // gets local menus before it is stored and emitted.
                dataModel.setMenuList(createMenus());
                $model().setResult(dataModel);
            }
            emitter.onNext(dataModel);
            emitter.onComplete();
        });
    }

    @Override
    public DataModelObservable<VehicleDiagnoseDataModel> readVehicleDtcInfo() {
        return DataModelObservable.<VehicleDiagnoseDataModel>put(emitter -> {
            // An expert only forwards the request and completes without emitting, so no model is
            // delivered on this side.
            if (isExpert()) {
                send(OneKeyDiagnoseControllerHandler.METHOD_READ_VEHICLE_DTC_INFO, new OneKeyDiagnoseDataModel());
                emitter.onComplete();
                return;
            }
            VehicleDiagnoseDataModel model = $model();
            List<EcuInfoEntity> ecus = OneKeyDiagnoseDelegate.get().getEcuChannels();
            model.clearResult();
            model.setHasOneKey(true);
            // The total is the ECU channel count; for example, 5 channels give a total of 5.
            model.setTotal(ecus.size());
            // The one-key controller reads the given channels into this model through the same
            // emitter; completion is signalled right after the call returns.
            ControllerSupportWrapper.<OneKeyDiagnoseController>getController("oneKeyDiagnoseController").readVehicleDtcInfo(ecus, model, emitter);
            emitter.onComplete();
        }).transform(remote(OneKeyDiagnoseControllerHandler.METHOD_READ_VEHICLE_DTC_INFO));
    }

    /**
     * Records the assembly style locally, then mirrors it to the other side. Outside remote mode
     * only the local model changes.
     */
    @Override
    public void selectStyle(int position) {
        $model().setSelectedAssemblyStyle(position);
        send(OneKeyDiagnoseControllerHandler.METHOD_SELECT_ASSEMBLY_STYLE, position);
    }

    @Override
    public void selectDtcItem(DtcInfoEntity item) {
        // Only relays the chosen DTC item; no local state changes.
        send(OneKeyDiagnoseControllerHandler.METHOD_SELECT_VEHICLE_DTC_ITEM, item);
    }

    @Override
    public void selectMenu(MenuInfo<DetectionMenuData> menu) {
        // Only the menu data (route and parameters) is sent. The receiver wraps it in a new
        // MenuInfo, so names and icons do not travel.
        send(VehicleDiagnoseControllerHandler.METHOD_SELECT_MENU, menu.getData());
    }

    @Override
    public DataModelObservable<VehicleDiagnoseDataModel> finishRemote() {
        return DataModelObservable.put(emitter -> {
            // Ends the remote task through the remote controller and stores that call's result on
            // the shared model before emitting it.
            RmiRemoteController remote = (RmiRemoteController) ControllerSupportWrapper.getController("remoteController");
            $model().setResult(remote.finishTask().execute());
            emitter.onNext($model());
            emitter.onComplete();
        });
    }

    /**
     * Builds a fresh list of four entries in display order. It is called wherever a model arrives
     * without menus, and being protected lets a subclass change the entries.
     */
    protected List<MenuInfo<DetectionMenuData>> createMenus() {
        List<MenuInfo<DetectionMenuData>> menus = new ArrayList<>();
        menus.add(menu(R.string.intelligent_diagnosis, R.drawable.znzd_ic, "detection$diagnosis$vehicle"));
        menus.add(menu(R.string.detection_eol_rewrite_title, R.drawable.ic_menu_sjsx, "detection$rewrite$vehicle"));
        menus.add(menu(R.string.detection_main_menu_label_obd_info, R.drawable.ic_detection_main_menu_obd_info, "detection$obd_info"));
        menus.add(menu(R.string.vehicle_location, R.drawable.ic_vehicle_location, "LOCATION"));
        return menus;
    }

    /**
     * Each entry carries an empty mutable parameter map and its router name, which is the data
     * that selectMenu sends.
     */
    private MenuInfo<DetectionMenuData> menu(int name, int icon, String routerName) {
        return MenuInfo.<DetectionMenuData>newBuilder().withNameResId(name).withIconResId(icon)
                .withData(new DetectionMenuData().setParam(new HashMap<>()).setRouterName(routerName)).build();
    }

    /** An expert has no box: the technician's device checks and reads it. */
    private boolean isExpert() {
        // Any client type other than Expert takes the technician branch.
        return ClientSettingsAgency.INSTANCE.get_client_type() == ClientType.Expert;
    }

    /**
     * Serializes data to JSON, tags it with the method name, and sends it only in remote mode;
     * otherwise the call does nothing.
     */
    private void send(String method, Object data) {
        if (RemoteAgency.getInstance().isRemoteMode()) {
            ConversationFactory.ConversationGenerator.obtainRemote().get()
                    .send(new RemoteMessage(method, GsonConvertFactory.getInstance().toJson(data)));
        }
    }

    /**
     * Adapts send for transform(): the returned function's accept sends each model it receives
     * under the given method name.
     */
    private RemoteConversationFunc<VehicleDiagnoseDataModel> remote(String method) {
        return new RemoteConversationFunc<VehicleDiagnoseDataModel>() {
            @Override
            protected void accept(VehicleDiagnoseDataModel model) {
                send(method, model);
            }
        };
    }
}
