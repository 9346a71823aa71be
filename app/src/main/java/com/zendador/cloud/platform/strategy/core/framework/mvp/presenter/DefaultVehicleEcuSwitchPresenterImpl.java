/*
 * Fills the ECU switch screen from the controller's vehicle list and keeps the user's selection in
 * the controller's own data model. initData builds ecuTree, which selectAssembly, selectConfig and
 * protocols then read, so until a load succeeds they read the initial wrapper. Choosing a type
 * resets the narrower fields and moves on to selectConfig when only one model exists. A connect
 * uses whatever the controller model holds, whether set by these selections or copied from a
 * remote selection. Every view call is skipped when no view is attached.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ecu.EcuInfoEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.vehicle.VehicleInfoEntity;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultPresenter;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiCarBoxController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CarBoxDataModel;
import com.zendador.cloud.platform.strategy.core.framework.functions.EcuSelectNodeModelWrapper;
import com.zendador.cloud.platform.strategy.core.framework.functions.VehicleEcuSelectNodeModelWrapper;
import com.zendador.cloud.platform.strategy.core.framework.mvp.model.DefaultControllerModelImpl;
import com.zendador.cloud.platform.strategy.core.framework.mvp.view.DefaultVehicleEcuSwitchStandardFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The ECU switch screen over "carBoxController": the ECUs of the connected vehicle (its series and model; all the
 * box knows when none is set) as controller type -> model -> protocols, the selection kept in the controller's
 * model, and the connect.
 */
public class DefaultVehicleEcuSwitchPresenterImpl extends DefaultPresenter<DefaultVehicleEcuSwitchStandardFragment,
        DefaultControllerModelImpl<RmiCarBoxController, CarBoxDataModel>, CarBoxDataModel> {

    /**
     * Type -> model -> ECU tree built by initData. It is replaced on each successful load and left
     * as it was when a load fails.
     */
    protected EcuSelectNodeModelWrapper ecuTree = new EcuSelectNodeModelWrapper();

    @Override
    protected DefaultControllerModelImpl<RmiCarBoxController, CarBoxDataModel> onCreateModel(Context context) {
        // The model is built with the controller name carBoxController, and controller() returns
        // the controller it holds.
        return new DefaultControllerModelImpl<>(context, "carBoxController");
    }

    protected RmiCarBoxController controller() {
        return $model().getController();
    }

    public void initData() {
        // A result for a detached view is dropped, and a failed result only updates the view's
        // data model.
        controller().getVehicleInfos().withScheduler().execute(model -> {
            DefaultVehicleEcuSwitchStandardFragment view = getViewType();
            if (view == null) {
                return;
            }
            if (!model.isSuccessful()) {
                view.onUpdateDataModel(model);
                return;
            }
            ecuTree = EcuSelectNodeModelWrapper.convertEcuInfos(vehicleEcus(model));
            view.onShowAssemblyList(ecuTree.getNodeNames());
            // A type already chosen in the model is restored, together with its model list and the
            // protocols of its current model.
            if (model.getAssembly() != null) {
                view.onShowConfigList(ecuTree.getDefaultNode(model.getAssembly()).getNodeNames());
                view.onShowProtocolList(protocols(model.getAssembly(), model.getConfig()));
            }
            view.onDisplayData(model);
        });
    }

    @SuppressWarnings("unchecked")
    protected List<EcuInfoEntity> vehicleEcus(CarBoxDataModel model) {
        // A null vehicle list is treated as empty.
        List<VehicleInfoEntity> vehicles = model.getVehicleInfos() == null ? Collections.emptyList() : model.getVehicleInfos();
        // With a series set, the ECUs are those under series -> model in the vehicle tree. A node
        // value that is not a List yields no ECUs.
        if (!TextUtils.isEmpty(model.getSeries())) {
            Object value = VehicleEcuSelectNodeModelWrapper.convertVehicleInfos(vehicles)
                    .getDefaultNode(model.getSeries()).getDefaultNode(model.getModel()).getValue();
            return value instanceof List ? (List<EcuInfoEntity>) value : Collections.emptyList();
        }
        // Without a series, every vehicle's ECUs are merged and null lists are skipped. For
        // example, vehicles with 3 ECUs, 2 ECUs and null give 5 entries.
        List<EcuInfoEntity> ecus = new ArrayList<>();
        for (VehicleInfoEntity vehicle : vehicles) {
            if (vehicle.protocols != null) {
                ecus.addAll(vehicle.protocols);
            }
        }
        return ecus;
    }

    @SuppressWarnings("unchecked")
    protected List<String> protocols(String assembly, String config) {
        // Collects the protocol names under type -> model in ecuTree, in tree order. A value that
        // is not a List gives an empty list, which selectConfig turns into a null protocol.
        Object value = ecuTree.getDefaultNode(assembly).getDefaultNode(config).getValue();
        List<String> protocols = new ArrayList<>();
        if (value instanceof List) {
            for (EcuInfoEntity ecu : (List<EcuInfoEntity>) value) {
                protocols.add(ecu.protocol);
            }
        }
        return protocols;
    }

    /** A new type clears the model and protocol; a type with a single model selects it. */
    public void selectAssembly(String assembly) {
        CarBoxDataModel model = controller().$model();
        model.setAssembly(assembly);
        // The model and protocol of a previous type do not belong to the new one, so they are
        // cleared before the view is told.
        model.setConfig(null);
        model.setEcuModel(null);
        model.setProtocol(null);
        List<String> configs = ecuTree.getDefaultNode(assembly).getNodeNames();
        DefaultVehicleEcuSwitchStandardFragment view = getViewType();
        if (view != null) {
            view.onSelectedAssembly(assembly);
            view.onShowConfigList(configs);
            view.onSelectedConfig(null);
        }
        // For example, configs ["X"] selects X at once along with its first protocol, while two or
        // more configs wait for the user.
        if (configs.size() == 1) {
            selectConfig(configs.get(0));
        }
    }

    /** The model's first protocol is selected. */
    public void selectConfig(String config) {
        CarBoxDataModel model = controller().$model();
        List<String> protocols = protocols(model.getAssembly(), config);
        model.setConfig(config);
        // The ECU model is set to the same name as the config.
        model.setEcuModel(config);
        model.setProtocol(protocols.isEmpty() ? null : protocols.get(0));
        DefaultVehicleEcuSwitchStandardFragment view = getViewType();
        if (view != null) {
            view.onSelectedConfig(config);
            view.onShowProtocolList(protocols);
        }
    }

    public void connectEcu() {
        controller().connectEcu().withScheduler().execute(model -> {
            DefaultVehicleEcuSwitchStandardFragment view = getViewType();
            if (view != null) {
                if (model.isSuccessful()) {
                    view.onConnected(model);
                } else {
                    view.onEcueConnectFail(model);
                }
            }
        });
    }

    /** Connects the ECU the remote side selected. */
    public void connectEcu(CarBoxDataModel selection) {
        // All six fields are copied, nulls included, so nothing from an earlier local selection
        // survives.
        CarBoxDataModel model = controller().$model();
        model.setSeries(selection.getSeries());
        model.setModel(selection.getModel());
        model.setAssembly(selection.getAssembly());
        model.setConfig(selection.getConfig());
        model.setEcuModel(selection.getEcuModel());
        model.setProtocol(selection.getProtocol());
        connectEcu();
    }

    /** Shows a connection the remote side made. */
    public void displayConnect(CarBoxDataModel dataModel) {
        DefaultVehicleEcuSwitchStandardFragment view = getViewType();
        if (view == null) {
            return;
        }
        view.onDisplayData(dataModel);
        if (dataModel.isSuccessful()) {
            view.onConnected(dataModel);
        } else {
            view.onEcueConnectFail(dataModel);
        }
    }
}
