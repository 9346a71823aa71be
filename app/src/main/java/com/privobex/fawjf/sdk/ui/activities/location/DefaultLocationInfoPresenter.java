/*
 * Presenter for the location screen that registers four background tasks under the ordinals of
 * TaskEnums and passes their results to the view. Each public method starts one task by ordinal,
 * and any extra arguments given to start reach that task's factory as the objects array. The
 * switch-device, menu-list and module chains run the model call on the io scheduler and deliver on
 * the Android main thread. A successful device switch chains straight into loading the menu list;
 * unsuccessful data models go to onUpdateDataModel and thrown errors to onError.
 */
package com.privobex.fawjf.sdk.ui.activities.location;

import android.content.Context;

import com.zendador.cloud.platform.sdk.core.executor.MutableObservable;
import com.zendador.cloud.platform.strategy.core.domain.obdInfo.OBDInfoMenuInfo;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultPresenter;
import com.zendador.cloud.platform.strategy.core.framework.base.IDefaultView;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.obdInfo.DefaultOBDInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.mvp.function.obdInfo.IDefaultOBDInfoFunction;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class DefaultLocationInfoPresenter extends DefaultPresenter<IDefaultOBDInfoFunction.View, IDefaultOBDInfoFunction.Model, DefaultOBDInfoDataModel>
        implements IDefaultOBDInfoFunction.Presenter {

    @Override
    protected IDefaultOBDInfoFunction.Model onCreateModel(Context context) {
        // Supplies the model built from the context; getController below casts that model's
        // controller to the location controller type.
        return new DefaultLocationInfoModel(context);
    }

    @Override
    protected void onCreateTask() {
        // Base setup runs first; each restartableFirst call then binds one TaskEnums ordinal to an
        // observable factory, a result handler and IDefaultView::onError for errors.
        super.onCreateTask();
        restartableFirst(IDefaultOBDInfoFunction.Presenter.TaskEnums.INIT_ECU_LIST.ordinal(),
                objects -> MutableObservable.create($model().initEcuList().get())
                        .withScheduler()
                        .get(),
                (view, dataModel) -> {
                    // A successful result goes to showEcuList, which in LocationFragment reads the
                    // VIN; any other result goes back through onUpdateDataModel.
                    if (dataModel.isSuccessful()) {
                        view.showEcuList(dataModel);
                    } else {
                        view.onUpdateDataModel(dataModel);
                    }
                },
                IDefaultView::onError);

        // objects[0] is the DeviceType passed to switchDevice; a value of another type fails the
        // cast inside map, and RxJava routes that exception to onError.
        restartableFirst(IDefaultOBDInfoFunction.Presenter.TaskEnums.SWITCH_DEVICE.ordinal(),
                objects -> Observable.just(objects[0])
                        .map(object -> (DefaultOBDInfoDataModel.DeviceType) object)
                        .flatMap(deviceType -> $model().switchDevice(deviceType).get()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())),
                (view, dataModel) -> {
                    if (dataModel.isSuccessful()) {
                        // Chains into the LOAD_MENU_LIST task, so a successful switch is always
                        // followed by a menu reload.
                        loadMenuList();
                    } else {
                        view.onUpdateDataModel(dataModel);
                    }
                },
                IDefaultView::onError);

        // The objects array is wrapped only so that flatMap calls loadMenuList() when the task is
        // subscribed; its contents are ignored, and the handler shows the menu list without
        // checking isSuccessful.
        restartableFirst(IDefaultOBDInfoFunction.Presenter.TaskEnums.LOAD_MENU_LIST.ordinal(),
                objects -> Observable.just(objects)
                        .flatMap(objects1 -> $model().loadMenuList().get()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())),
                (view, dataModel) -> view.showMenuList(dataModel.getMenuList()),
                IDefaultView::onError);

        // objects[0] must be the OBDInfoMenuInfo passed to loadModule; on success the view
        // receives the data model's current menu rather than the argument itself.
        restartableFirst(IDefaultOBDInfoFunction.Presenter.TaskEnums.LOAD_MODULE.ordinal(),
                objects -> Observable.just(objects[0])
                        .map(o -> (OBDInfoMenuInfo) o)
                        .flatMap(obdInfoMenuInfo -> $model().loadModule(obdInfoMenuInfo).get()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())),
                (view, dataModel) -> {
                    if (dataModel.isSuccessful()) {
                        view.loadModule(dataModel.getCurrentMenu());
                    } else {
                        view.onUpdateDataModel(dataModel);
                    }
                },
                IDefaultView::onError);
    }

    public RmiDefaultLocationInfoController getController(){
        // The cast throws ClassCastException if the model's controller is not an
        // RmiDefaultLocationInfoController.
        return (RmiDefaultLocationInfoController) $model().getController();
    }

    @Override
    public void initEcuList() {
        start(IDefaultOBDInfoFunction.Presenter.TaskEnums.INIT_ECU_LIST.ordinal());
    }

    @Override
    public void switchDevice(DefaultOBDInfoDataModel.DeviceType deviceType) {
        // deviceType becomes objects[0] in the SWITCH_DEVICE factory.
        start(IDefaultOBDInfoFunction.Presenter.TaskEnums.SWITCH_DEVICE.ordinal(), deviceType);
    }

    @Override
    public void loadMenuList() {
        start(IDefaultOBDInfoFunction.Presenter.TaskEnums.LOAD_MENU_LIST.ordinal());
    }

    @Override
    public void loadModule(OBDInfoMenuInfo menuInfo) {
        start(IDefaultOBDInfoFunction.Presenter.TaskEnums.LOAD_MODULE.ordinal(), menuInfo);
    }

}
