/*
 * Handles an ini-info reply that arrives as WebSocket text on the VHG path. The text is parsed
 * into a VhgResponseResult of ini entries, and every entry not classified "speedArgs" goes into
 * the shared model. The model is then emitted once and the pending emitter is completed. The
 * inherited emitter field is consumed under a class-wide lock, so each emitter is completed at
 * most once and replies that arrive with no emitter are ignored.
 */
package com.privobex.fawjf.sdk.framework.controller.ini;

import com.google.gson.reflect.TypeToken;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ini.IniInfoEntity;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.IniInfoDataModel;
import com.zendador.cloud.platform.strategy.core.tools.GsonHelper;
import com.zendador.cloud.platform.vhg.technician.business.api.domain.VhgResponseResult;
import com.zendador.cloud.platform.vhg.technician.framework.controller.impl.DefaultVHGIniInfoControllerImpl;

import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;

public class VHGIniInfoControllerImpl extends DefaultVHGIniInfoControllerImpl {
    @Override
    protected void onWebSocketMessage(String text) {
        // A cheap unlocked check comes first; the field is read again inside the lock because
        // another thread may have completed and cleared it in between.
        ObservableEmitter<IniInfoDataModel> emitter = this.emitter;
        if (emitter == null) return;
        // The lock is the parent class object, which VHGSpeedArgsControllerImpl also uses, so
        // replies to both controllers are handled one at a time.
        synchronized (DefaultVHGIniInfoControllerImpl.class) {
            emitter = this.emitter;
            if (emitter == null) return;
            VhgResponseResult<List<IniInfoEntity>> responseResult = GsonHelper.fromJson(text,
                    new TypeToken<VhgResponseResult<List<IniInfoEntity>>>() {
                    }.getType());
            IniInfoDataModel model = $model();
            boolean isSuccessful;
            // An unparseable reply counts as failure with a localized parse-error message, and the
            // model's infos are left as they were.
            if (responseResult == null) {
                isSuccessful = false;
                model.setMessage(getContext().getString(com.privobex.fawjf.sdk.R.string.server_code_message_parse_error));
            } else {
                isSuccessful = responseResult.isSuccessful();
                // The server message is stored whether or not the call succeeded.
                model.setMessage(responseResult.getMsg());
                if (isSuccessful) {
                    List<IniInfoEntity> data = responseResult.getData();
                    List<IniInfoEntity> list = new ArrayList<>();
                    if (data != null && data.size() > 0) {
                        for (IniInfoEntity item : data) {
                            // Null entries are dropped, and an entry with a null classify is kept.
                            if (item != null && !"speedArgs".equals(item.classify)) {
                                list.add(item);
                            }
                        }
                    }
                    model.setInfos(list);
                    model.traversalValue();
                }
            }
            model.setSuccessful(isSuccessful);
            // The alert is raised exactly when the result is unsuccessful.
            model.setMessageAlert(!isSuccessful);
            emitter.onNext(model);
            emitter.onComplete();
            // The field is cleared only if it still holds the emitter just completed, so a
            // replacement set in between is kept.
            if (this.emitter == emitter) {
                this.emitter = null;
            }
        }
    }
}
