/*
 * Drives the vehicle diagnosis screen. Each stream call runs the matching controller step on the
 * IO scheduler and delivers its model to the view on the main thread. The selection calls run on
 * the caller's thread: the controller relays the choice, then the view updates. syncData adds its
 * own forwarding on top of the controller's merge, so the local model reaches the other side under
 * METHOD_SYNC_DATA.
 */
package com.privobex.fawjf.ids.framework.mvp.presenter;

import android.content.Context;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dtc.DtcInfoEntity;
import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.strategy.core.bean.DetectionMenuData;
import com.zendador.cloud.platform.strategy.core.bridge.ConversationFactory;
import com.zendador.cloud.platform.strategy.core.business.menu.MenuInfo;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultPresenter;
import com.zendador.cloud.platform.strategy.core.framework.functions.RemoteConversationFunc;
import com.privobex.fawjf.ids.framework.controller.RmiVehicleDiagnoseController;
import com.privobex.fawjf.ids.framework.controller.VehicleDiagnoseControllerHandler;
import com.privobex.fawjf.ids.framework.datamodel.VehicleDiagnoseDataModel;
import com.privobex.fawjf.ids.framework.mvp.function.IVehicleDiagnoseFunction;
import com.privobex.fawjf.ids.framework.mvp.model.VehicleDiagnoseModelImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Runs the vehicle diagnosis controller off the main thread and hands each model to the view. */
public class VehicleDiagnosePresenterImpl extends DefaultPresenter<IVehicleDiagnoseFunction.View, IVehicleDiagnoseFunction.Model, VehicleDiagnoseDataModel>
        implements IVehicleDiagnoseFunction.Presenter {

    @Override
    protected IVehicleDiagnoseFunction.Model onCreateModel(Context context) {
        return new VehicleDiagnoseModelImpl(context);
    }

    /**
     * Reads the controller through the model on every call, so the injected instance is fetched at
     * call time.
     */
    private RmiVehicleDiagnoseController controller() {
        return $model().getController();
    }

    @Override
    public void config(String vin, String orderNumber, String technicianId, String params, int diagnoseType) {
        controller().config(vin, orderNumber, technicianId, params, diagnoseType)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> getViewType().config(model));
    }

    @Override
    public void syncData() {
        // Passing the controller's own model makes syncData skip the merge and just emit it; the
        // transform then sends that model to the other side.
        controller().syncData(controller().$model())
                .transform(new RemoteConversationFunc<VehicleDiagnoseDataModel>() {
                    @Override
                    protected void accept(VehicleDiagnoseDataModel model) {
                        ConversationFactory.ConversationGenerator.obtainRemote().get().send(new RemoteMessage(
                                VehicleDiagnoseControllerHandler.METHOD_SYNC_DATA, GsonConvertFactory.getInstance().toJson(model)));
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> getViewType().syncData((VehicleDiagnoseDataModel) model));
    }

    @Override
    public void checkBoxDevice() {
        // The view first takes the new model and then updates the connection state. On an expert
        // client this happens only when the technician's reply arrives.
        controller().checkBoxDevice()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    getViewType().onUpdateDataModel(model);
                    getViewType().updateConnectStatus(model);
                });
    }

    @Override
    public void readVehicleDtcInfo() {
        // On an expert client the controller completes without emitting, so onShowVehicleDtcInfo
        // is not called there.
        controller().readVehicleDtcInfo()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> getViewType().onShowVehicleDtcInfo(model));
    }

    @Override
    public void selectStyle(int position) {
        // Runs on the caller's thread; the relay goes out before the view updates.
        controller().selectStyle(position);
        getViewType().updateStyleStatus(position);
    }

    @Override
    public void selectDtcItem(DtcInfoEntity item) {
        controller().selectDtcItem(item);
        getViewType().onSelectedDtcItem(item);
    }

    @Override
    public void selectMenu(MenuInfo<DetectionMenuData> menu) {
        controller().selectMenu(menu);
        getViewType().onSelectedMenu(menu);
    }

    @Override
    public void finishRemote() {
        // The view receives the shared model after the remote task's result has been stored on it.
        controller().finishRemote()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> getViewType().onFinishedRemote(model));
    }
}
