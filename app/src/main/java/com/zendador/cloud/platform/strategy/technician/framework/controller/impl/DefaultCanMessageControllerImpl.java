/*
 * Pushes the model's CAN messages to the car box. startSending and sendOnce both go through send
 * and differ only in the repeat flag passed to sendCanMessage. On a successful reply the model's
 * sending state takes that flag, so a one-off send marks the model as not sending.
 */
package com.zendador.cloud.platform.strategy.technician.framework.controller.impl;

import com.zendador.cloud.platform.sdk.carbox.core.result.JsonResult;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiCanMessageController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CanMessageDataModel;
import com.zendador.sdk.knife.annotation.Controller;

/** Sends the model's CAN messages on the bus through the car box: repeatedly (until the monitor closes) or once. */
@Controller(name = "canMessageController")
@RequiresDataModel(CanMessageDataModel.class)
public class DefaultCanMessageControllerImpl extends AbstractDetectionController<CanMessageDataModel> implements RmiCanMessageController {

    @Override
    public DataModelObservable<CanMessageDataModel> startSending() {
        return send(true);
    }

    @Override
    public DataModelObservable<CanMessageDataModel> sendOnce() {
        return send(false);
    }

    private DataModelObservable<CanMessageDataModel> send(boolean repeat) {
        // The messages are read from the model when this callback runs, not when send is called.
        return DataModelObservable.put(emitter -> $carbox().getCanAction().sendCanMessage($model().getMessages(), repeat)
                .execute(new DefaultCarBoxResultConsumer<JsonResult>(emitter) {
                    @Override
                    public void onSuccessful(JsonResult result) {
                        super.onSuccessful(result);
                        // A failed reply leaves sending unchanged, because
                        // DefaultCarBoxResultConsumer calls onSuccessful only for an OK reply.
                        $model().setSending(repeat);
                    }
                }));
    }
}
