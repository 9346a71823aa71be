/*
 * Overrides the inherited read and write of coding info so the remote side answers them, and
 * copies the replies into this controller's model. Both overrides build a fresh CodeInfoDataModel
 * as the request, so only the entities passed to a write are sent. Both route through remote,
 * which creates the message, sends it with the shared TIMEOUT and installs an anonymous callback.
 */
package com.zendador.cloud.platform.strategy.expert.framework.controller.impl;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.code.CodeInfoEntity;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.strategy.core.bridge.ConversationFactory;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.CodeInfoControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CodeInfoDataModel;
import com.zendador.sdk.knife.annotation.Controller;

import java.util.List;

/** Expert side of the ECU coding: read and written on the technician device, the answer kept in this model. */
@Controller(name = "codeInfoController")
@RequiresDataModel(CodeInfoDataModel.class)
public class DefaultCodeInfoControllerImpl
        extends com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultCodeInfoControllerImpl {

    @Override
    public DataModelObservable<CodeInfoDataModel> readCodeInfo() {
        // A fresh empty model is sent, so the read ignores whatever is currently held in $model().
        return remote(new CodeInfoControllerHandler.Methods.ReadMethod(new CodeInfoDataModel()));
    }

    @Override
    public DataModelObservable<CodeInfoDataModel> writeCodeInfo(List<CodeInfoEntity> entities) {
        CodeInfoDataModel request = new CodeInfoDataModel();
        // Only the given entities are set on the request; other fields of the current model are
        // not sent.
        request.setInfos(entities);
        return remote(new CodeInfoControllerHandler.Methods.WriteMethod(request));
    }

    /**
     * The anonymous ModelMessageCallback is an inner class of this controller, so $model() inside
     * it refers to this controller's model without any explicit outer reference.
     */
    private DataModelObservable<CodeInfoDataModel> remote(RemoteMessage method) {
        return DataModelObservable.put(emitter -> ConversationFactory.ConversationGenerator.obtainRemote().get()
                .send(ConversationFactory.RemoteMessageGenerator.create(method).get(), new ModelMessageCallback(emitter) {
                    @Override
                    protected void onResponse(CodeInfoDataModel model) {
                        // The result is always copied, but infos only on success. A failed read or
                        // write therefore keeps the previous infos while the result reports the
                        // failure.
                        $model().setResult(model);
                        if (model.isSuccessful()) {
                            $model().setInfos(model.getInfos());
                        }
                        emitter.onNext($model());
                    }
                }, DefaultAssistantControllerImpl.TIMEOUT));
    }
}
