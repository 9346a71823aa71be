/*
 * The DTC model, whose controller is injected under "dtcController". readDtc and clearDtc each
 * build the controller's operation for the given DTC type and execute it at once, so the result
 * arrives as a DtcInfoDataModel in the consumer. Both go through getController() rather than the
 * field, so a subclass that overrides getController changes which controller they use.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.model;

import android.content.Context;

import com.zendador.cloud.platform.sdk.carbox.protocol.config.DtcType;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiDtcController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DtcInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.mvp.function.IDefaultDtcInfoFunction;
import com.zendador.sdk.knife.annotation.inject.ControllerInject;

/** The DTC list over "dtcController". */
public class DefaultDtcInfoModelImpl extends DefaultModel<DtcInfoDataModel> implements IDefaultDtcInfoFunction.Model {

    @ControllerInject(name = "dtcController")
    protected RmiDtcController controller;

    public DefaultDtcInfoModelImpl(Context context) {
        super(context);
    }

    @Override
    public RmiDtcController getController() {
        return controller;
    }

    @Override
    public void readDtc(DtcType type, ExecuteConsumer<DtcInfoDataModel> consumer) {
        getController().readDtc(type).execute(consumer);
    }

    @Override
    public void clearDtc(DtcType type, ExecuteConsumer<DtcInfoDataModel> consumer) {
        getController().clearDtc(type).execute(consumer);
    }
}
