/*
 * DPF model whose controller field is filled by the ControllerInject annotation under
 * "dpfController"; nothing in this class assigns it, so every method relies on that injection
 * having run. Most methods hand back the controller's DataModelObservable without executing it,
 * which leaves execution to the caller. recording instead executes at once with the consumer
 * passed in. readDataStream and stopReadDataStream map onto the controller's start and stop.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.model;

import android.content.Context;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dynamic.DynamicInfoEntity;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiDpfController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DpfDataModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.ParameterMonitorDataModel;
import com.zendador.cloud.platform.strategy.core.framework.mvp.function.IDefaultDpfFunction;
import com.zendador.sdk.knife.annotation.inject.ControllerInject;

/** DPF model over "dpfController"; the data stream is the controller's curve-chart monitor. */
public class DefaultDpfModelImpl extends DefaultModel<DpfDataModel> implements IDefaultDpfFunction.Model {

    @ControllerInject(name = "dpfController")
    protected RmiDpfController controller;

    public DefaultDpfModelImpl(Context context) {
        super(context);
    }

    @Override
    public RmiDpfController getController() {
        return controller;
    }

    @Override
    public DataModelObservable<DpfDataModel> readDpfTestInfo() {
        return controller.readDpfTestInfo();
    }

    @Override
    public DataModelObservable<DpfDataModel> readDataStream() {
        // Returns the controller's start() observable for the caller to execute.
        return controller.start();
    }

    @Override
    public void recording(ExecuteConsumer<ParameterMonitorDataModel> consumer) {
        // Unlike the other methods, this executes at once and reports through the consumer.
        controller.recording().execute(consumer);
    }

    @Override
    public DataModelObservable<DpfDataModel> stopReadDataStream() {
        return controller.stop();
    }

    @Override
    public DataModelObservable<DpfDataModel> startTest(int type, DynamicInfoEntity entity) {
        return controller.startTest(type, entity);
    }

    @Override
    public DataModelObservable<DpfDataModel> readDtc() {
        return controller.readDtc();
    }

    @Override
    public DataModelObservable<DpfDataModel> getNotification() {
        return controller.getNotification();
    }

    @Override
    public DataModelObservable<DpfDataModel> setNotificationCallback(int select, String value) {
        return controller.setNotificationCallback(select, value);
    }
}
