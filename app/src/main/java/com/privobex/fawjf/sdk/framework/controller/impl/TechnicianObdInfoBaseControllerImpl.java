/*
 * Reads the box's basic information for the technician and passes the filled BasicInfoDataModel on
 * to a RemoteConversationFunc. That function sends the model as a METHOD_READ_BASIC_INFO message
 * over the remote conversation. The box result is stored on the model inside the consumer's
 * success callback, before the base consumer's own handling runs.
 */
package com.privobex.fawjf.sdk.framework.controller.impl;

import com.zendador.cloud.platform.sdk.carbox.core.result.BasicInfoJsonResult;
import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.strategy.core.bridge.ConversationFactory;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.BasicInfoControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.BasicInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.functions.RemoteConversationFunc;
import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.AbstractDetectionController;

/** The OBD basic info (VIN, versions...) read from the box; in remote assistance it answers the expert's read. */
@RequiresDataModel(BasicInfoDataModel.class)
public class TechnicianObdInfoBaseControllerImpl extends AbstractDetectionController<BasicInfoDataModel> {

    public DataModelObservable<BasicInfoDataModel> readBasicInfo() {
        return DataModelObservable.<BasicInfoDataModel>put(emitter -> $carbox().getBasicInfoAction().readBasicInfo().execute(
                new DefaultCarBoxResultConsumer<BasicInfoJsonResult>(emitter) {
                    @Override
                    public void onSuccessful(BasicInfoJsonResult result) {
                        // The infos are set before super.onSuccessful, so whatever the base
                        // consumer does with the model already sees the new values.
                        $model().setInfos(result.infos);
                        super.onSuccessful(result);
                    }
                })).transform(new RemoteConversationFunc<BasicInfoDataModel>() {
            // When RemoteConversationFunc calls accept, decided by that class, the model read from
            // the box is forwarded to the remote side.
            @Override
            protected void accept(BasicInfoDataModel model) {
                // The whole model, serialized to JSON by the shared converter, forms the message
                // body, and the message is built with withResponse() before it is sent.
                ConversationFactory.ConversationGenerator.obtainRemote().get().send(ConversationFactory.RemoteMessageGenerator.create(
                        new RemoteMessage(BasicInfoControllerHandler.METHOD_READ_BASIC_INFO, GsonConvertFactory.getInstance().toJson(model)))
                        .withResponse().get());
            }
        });
    }
}
