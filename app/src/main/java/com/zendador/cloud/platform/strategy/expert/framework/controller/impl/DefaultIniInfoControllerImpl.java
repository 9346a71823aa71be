/*
 * Overrides the inherited read and write of INI info so the remote side answers them, and copies
 * the replies into this controller's model. Each override builds a fresh IniInfoDataModel as the
 * request and passes the method object to remote. remote sends it with the shared TIMEOUT and
 * installs an anonymous callback that updates $model() and emits it.
 */
package com.zendador.cloud.platform.strategy.expert.framework.controller.impl;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ini.IniInfoEntity;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.strategy.core.bridge.ConversationFactory;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.IniInfoControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.IniInfoDataModel;
import com.zendador.sdk.knife.annotation.Controller;

import java.util.List;

/** Expert side of the INI info: read and written on the technician device, the answer kept in this model. */
@Controller(name = "iniInfoController")
@RequiresDataModel(IniInfoDataModel.class)
public class DefaultIniInfoControllerImpl
        extends com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultIniInfoControllerImpl {

    @Override
    public DataModelObservable<IniInfoDataModel> readIniInfo() {
        // A fresh empty model is sent, so the read does not depend on anything held in $model().
        return remote(new IniInfoControllerHandler.Methods.ReadIniInfoMethod(new IniInfoDataModel()));
    }

    @Override
    public DataModelObservable<IniInfoDataModel> writeIniInfo(List<IniInfoEntity> entities) {
        IniInfoDataModel request = new IniInfoDataModel();
        // The entities go into values on the request, while a successful reply refreshes both
        // infos and values.
        request.setValues(entities);
        return remote(new IniInfoControllerHandler.Methods.WriteIniInfoMethod(request));
    }

    private DataModelObservable<IniInfoDataModel> remote(RemoteMessage method) {
        // The anonymous callback is an inner class of this controller, so $model() resolves to
        // this controller's model.
        return DataModelObservable.put(emitter -> ConversationFactory.ConversationGenerator.obtainRemote().get()
                .send(ConversationFactory.RemoteMessageGenerator.create(method).get(), new ModelMessageCallback(emitter) {
                    @Override
                    protected void onResponse(IniInfoDataModel model) {
                        $model().setResult(model);
                        // Infos and values are replaced only on success. A failed write keeps the
                        // previous values, and only the result shows the failure.
                        if (model.isSuccessful()) {
                            $model().setInfos(model.getInfos());
                            $model().setValues(model.getValues());
                        }
                        emitter.onNext($model());
                    }
                }, DefaultAssistantControllerImpl.TIMEOUT));
    }
}
