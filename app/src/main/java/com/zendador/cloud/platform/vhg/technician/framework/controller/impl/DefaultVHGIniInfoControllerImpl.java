/*
 * Reads and writes the vehicle's INI entries by request and answer over the VHG websocket rather
 * than REST. request serializes {"method", "data"} to JSON, parks its emitter in a field and sends
 * the message. onWebSocketMessage, registered with WebSocketDataEvent in the constructor, takes
 * that emitter, parses the answer into the shared IniInfoDataModel and completes. The field holds
 * one emitter at a time, so each answer is matched to whichever request is waiting. exportIniInfo
 * sends nothing and only checks the given file.
 */
package com.zendador.cloud.platform.vhg.technician.framework.controller.impl;

import com.google.gson.reflect.TypeToken;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ini.IniInfoEntity;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiIniInfoController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.IniInfoDataModel;
import com.zendador.cloud.platform.strategy.core.tools.GsonHelper;
import com.zendador.cloud.platform.vhg.technician.R;
import com.zendador.cloud.platform.vhg.technician.business.api.domain.VhgResponseResult;
import com.zendador.cloud.platform.vhg.technician.framework.event.WebSocketDataEvent;
import com.zendador.cloud.platform.vhg.technician.tools.WebSocketHelper;
import com.zendador.sdk.knife.annotation.Controller;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.ObservableEmitter;

/**
 * The VHG vehicle's INI entries over the VHG websocket: a request ({"method": "readIniInfo"} or "writeIniInfo" with
 * the entries as data) is answered with the vehicle's entries, which onWebSocketMessage puts into the model.
 */
@RequiresDataModel(IniInfoDataModel.class)
@Controller(name = "iniInfoController")
public class DefaultVHGIniInfoControllerImpl extends VHGAbstractDetectionController<IniInfoDataModel> implements RmiIniInfoController {

    /** The emitter of the request waiting for its answer. */
    protected volatile ObservableEmitter<IniInfoDataModel> emitter;

    public DefaultVHGIniInfoControllerImpl() {
        // The constructor registers the handler, so answers reach this instance for as long as the
        // registration holds.
        WebSocketDataEvent.get().register(this, this::onWebSocketMessage);
    }

    @Override
    public DataModelObservable<IniInfoDataModel> readIniInfo() {
        return request("readIniInfo", null);
    }

    @Override
    public DataModelObservable<IniInfoDataModel> writeIniInfo(List<IniInfoEntity> entities) {
        return request("writeIniInfo", entities);
    }

    @Override
    public DataModelObservable<IniInfoDataModel> exportIniInfo(File file) {
        // Reports success only when the file exists and is a regular file, with its absolute path
        // as the message. A null or missing file gives an unsuccessful model with a null message.
        // Either outcome is marked as an alert.
        return DataModelObservable.put(emitter -> {
            IniInfoDataModel model = $model();
            boolean ok = file != null && file.isFile();
            model.setSuccessful(ok);
            model.setMessage(ok ? file.getAbsolutePath() : null);
            model.setMessageType(DataModel.MessageType.Alert);
            emitter.onNext(model);
            emitter.onComplete();
        });
    }

    private DataModelObservable<IniInfoDataModel> request(String method, List<IniInfoEntity> entities) {
        return DataModelObservable.put(emitter -> {
            Map<String, Object> request = new LinkedHashMap<>();
            request.put("method", method);
            request.put("data", entities);
            // The emitter is stored before sending, so an answer that arrives while sendMessage is
            // still returning finds it waiting. When the send fails, it is cleared again and the
            // model is emitted as a failure carrying the disconnected message.
            this.emitter = emitter;
            if (!WebSocketHelper.getInstance().sendMessage(GsonHelper.toJson(request))) {
                this.emitter = null;
                IniInfoDataModel model = $model();
                model.setSuccessful(false);
                model.setMessage(getContext().getString(R.string.vhg_message_websocket_disconnected));
                model.setMessageAlert(true);
                emitter.onNext(model);
                emitter.onComplete();
            }
        });
    }

    /** An answer: the vehicle's entries, or a failure with the server's message. */
    protected void onWebSocketMessage(String text) {
        // Reads the volatile field once into a local, so the checks and emissions below all use
        // the same emitter. A message that arrives while no request is waiting is dropped.
        ObservableEmitter<IniInfoDataModel> emitter = this.emitter;
        if (emitter == null) {
            return;
        }
        // Cleared before parsing, so each request consumes exactly one answer and a second message
        // for it is ignored.
        this.emitter = null;
        VhgResponseResult<List<IniInfoEntity>> result = GsonHelper.fromJson(text, new TypeToken<VhgResponseResult<List<IniInfoEntity>>>() {
        }.getType());
        IniInfoDataModel model = $model();
        model.setSuccessful(result.isSuccessful());
        model.setMessage(result.getMsg());
        model.setMessageAlert(!result.isSuccessful());
        // Entries are replaced only on success; a failed answer keeps the previous entries and
        // shows the server's message as an alert.
        if (result.isSuccessful()) {
            model.setInfos(result.getData());
            model.traversalValue();
        }
        emitter.onNext(model);
        emitter.onComplete();
    }
}
