/*
 * Overrides the inherited DTC read, clear and item selection so each is carried out by the remote
 * side. Each override builds a fresh DtcInfoDataModel holding only the DTC type name or the
 * selected item id, and hands the method object to remote. remote sends it and attaches a
 * SelectItemCallback. That one callback serves all three calls: it copies the result and, on
 * success, the source, clear flag, selection and freeze frames into $model(), then emits it.
 * clearDtc also transforms that emission through the inherited delegate.
 */
package com.zendador.cloud.platform.strategy.expert.framework.controller.impl;

import com.zendador.cloud.platform.sdk.carbox.protocol.config.DtcType;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.strategy.core.bridge.ConversationFactory;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.DtcControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DtcInfoDataModel;
import com.zendador.cloud.platform.strategy.core.modules.components.support.functions.SupportDataModelFunc;
import com.zendador.sdk.knife.annotation.Controller;
import com.zendador.cloud.platform.strategy.core.framework.controller.impl.AbstractController;
import io.reactivex.ObservableEmitter;

/**
 * Expert side of the DTCs: read, cleared and selected (with the item's freeze frame) on the technician device, the
 * answer kept in this model; the DTC knowledge (parts, functions, phenomena) comes from the server as the technician's does.
 */
@Controller(name = "dtcController")
@RequiresDataModel(DtcInfoDataModel.class)
public class DefaultDtcInfoControllerImpl
        extends com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultDtcInfoControllerImpl {

    @Override
    public DataModelObservable<DtcInfoDataModel> readDtc(DtcType type) {
        // The type name goes into both the request and $model(). The callback never copies
        // dtcStyle from the reply, so the local copy set here is what the model keeps.
        DtcInfoDataModel model = new DtcInfoDataModel();
        model.setDtcStyle(type.getTypeName());
        $model().setDtcStyle(type.getTypeName());  // the type read, as the technician's delegate keeps it
        return remote(new DtcControllerHandler.Methods.ReadDtcMethod(model));
    }

    @Override
    public DataModelObservable<DtcInfoDataModel> clearDtc(DtcType type) {
        // Unlike readDtc, clearDtc does not set dtcStyle on $model(); the type reaches
        // appceptClearDtc through the captured parameter instead.
        DtcInfoDataModel model = new DtcInfoDataModel();
        model.setDtcStyle(type.getTypeName());
        // accept receives the model emitted after SelectItemCallback has updated $model(),
        // together with the type captured from this call.
        return remote(new DtcControllerHandler.Methods.ClearDtcMethod(model)).transform(new SupportDataModelFunc<DtcInfoDataModel>() {
            @Override
            protected void accept(DtcInfoDataModel dataModel) {
                delegate.appceptClearDtc(type, dataModel);  // the technician answers with the DTCs read before its clear
            }
        });
    }

    @Override
    public DataModelObservable<DtcInfoDataModel> selectDtcItem(String itemId) {
        // Only the item id is sent; the item itself, its freeze frames and the clear flag come
        // back in the reply.
        DtcInfoDataModel model = new DtcInfoDataModel();
        model.setSelectedItemId(itemId);
        return remote(new DtcControllerHandler.Methods.SelectDtcItemMethod(model));
    }

    /**
     * Read, clear and select all go through SelectItemCallback despite its name, so a change to
     * its copying affects all three.
     */
    private DataModelObservable<DtcInfoDataModel> remote(RemoteMessage method) {
        return DataModelObservable.put(emitter -> ConversationFactory.ConversationGenerator.obtainRemote().get()
                .send(ConversationFactory.RemoteMessageGenerator.create(method).get(),
                        new SelectItemCallback(this, emitter), DefaultAssistantControllerImpl.TIMEOUT));
    }

    private static class SelectItemCallback
            extends AbstractController<DtcInfoDataModel>.ModelMessageCallback
    {

        /**
         * The controller is passed explicitly because a static nested class has no outer instance,
         * and the inner ModelMessageCallback needs one.
         */
        SelectItemCallback(DefaultDtcInfoControllerImpl impl, ObservableEmitter emitter) {
            impl.super(emitter);
            this.impl = impl;
        }

        @Override
        protected void onResponse(DtcInfoDataModel model) {
            impl.$model().setResult(model);
            // On failure only the result is copied. Source, selection, clear flag and freeze
            // frames keep their earlier values.
            if (model.isSuccessful()) {
                impl.$model().setSource(model.getSource());
                impl.$model().setIsCanClear(model.isCanClear());
                impl.$model().setSelectedItemId(model.getSelectedItemId());
                impl.$model().setSelectedItem(model.getSelectedItem());
                impl.$model().setFreezeFrames(model.getFreezeFrames());
            }
            emitter.onNext(impl.$model());
        }

        private final DefaultDtcInfoControllerImpl      impl;
    }
}
