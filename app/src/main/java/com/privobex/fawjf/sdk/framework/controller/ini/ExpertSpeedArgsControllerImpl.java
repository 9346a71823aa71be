/*
 * Read and write each wrap a remote method and go through remote(). It sends the method over the
 * remote conversation, waits up to TIMEOUT for the response, and folds the answer into the current
 * model before emitting it once. Export does not leave the device: it only reports whether the
 * given file is an existing regular file.
 */
package com.privobex.fawjf.sdk.framework.controller.ini;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ini.IniInfoEntity;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.strategy.core.bridge.ConversationFactory;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.IniInfoControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.controller.impl.AbstractController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.IniInfoDataModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The expert's speed args: the technician's device reads and writes them; the answer's "speedArgs" entries are kept. */
@RequiresDataModel(IniInfoDataModel.class)
public class ExpertSpeedArgsControllerImpl extends AbstractController<IniInfoDataModel> implements RmiSpeedArgsController {

    /**
     * 60 seconds in milliseconds, passed to send as the wait for the response.
     */
    private static final long TIMEOUT = 60_000L;

    @Override
    public DataModelObservable<IniInfoDataModel> readIniInfo() {
        // The read carries the current model as its payload.
        return remote(new IniInfoControllerHandler.Methods.ReadIniInfoMethod($model()));
    }

    @Override
    public DataModelObservable<IniInfoDataModel> writeIniInfo(List<IniInfoEntity> entities) {
        // The write carries a new model holding only the entities to write, not the current model.
        IniInfoDataModel request = new IniInfoDataModel();
        request.setValues(entities);
        return remote(new IniInfoControllerHandler.Methods.WriteIniInfoMethod(request));
    }

    @Override
    public DataModelObservable<IniInfoDataModel> exportIniInfo(File file) {
        return DataModelObservable.put(emitter -> {
            IniInfoDataModel model = $model();
            // Only an existing regular file counts as success. A null file gives false with a null
            // message; otherwise the message is the absolute path, shown as an alert.
            model.setSuccessful(file != null && file.isFile());
            model.setMessage(file == null ? null : file.getAbsolutePath());
            model.setMessageType(DataModel.MessageType.Alert);
            emitter.onNext(model);
            emitter.onComplete();
        });
    }

    private DataModelObservable<IniInfoDataModel> remote(RemoteMessage method) {
        return DataModelObservable.put(emitter -> ConversationFactory.ConversationGenerator.obtainRemote().get().send(
                ConversationFactory.RemoteMessageGenerator.create(method).withResponse().get(), new ModelMessageCallback(emitter) {
                    @Override
                    protected void onResponse(IniInfoDataModel model) {
                        IniInfoDataModel current = $model();
                        // The response's result is set on the current model, and that current
                        // model, not the response, is what gets emitted.
                        current.setResult(model);
                        // Only a successful response with infos replaces the current infos;
                        // otherwise the infos already held stay.
                        if (model.isSuccessful() && model.getInfos() != null) {
                            List<IniInfoEntity> speedArgs = new ArrayList<>();
                            for (IniInfoEntity entity : model.getInfos()) {
                                // Null entries and other classifications are dropped, e.g. entries
                                // classified "speedArgs", "other" and null leave one.
                                if (entity != null && "speedArgs".equals(entity.classify)) {
                                    speedArgs.add(entity);
                                }
                            }
                            current.setInfos(speedArgs);
                            // Called only after the filtered list has replaced the infos.
                            current.traversalValue();
                        }
                        // An alert is requested only when the response failed.
                        current.setMessageAlert(!model.isSuccessful());
                        emitter.onNext(current);
                        emitter.onComplete();
                    }
                }, TIMEOUT));
    }
}
