/*
 * Handles a VHG WebSocket ini-info reply for the speed-args screen. It parses the text into a
 * VhgResponseResult, keeps only the entries classified "speedArgs", fills the shared model, and
 * then emits and completes the pending emitter once. A successful reply with no speed-args entries
 * is reported as a failure. The emitter handling and the class-wide lock match
 * VHGIniInfoControllerImpl.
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

public class VHGSpeedArgsControllerImpl extends DefaultVHGIniInfoControllerImpl implements RmiSpeedArgsController {
    @Override
    protected void onWebSocketMessage(String text) {
        ObservableEmitter<IniInfoDataModel> emitter = this.emitter;
        if (emitter == null) return;
        // This lock is shared with VHGIniInfoControllerImpl, so replies for both controllers are
        // handled one at a time.
        synchronized (DefaultVHGIniInfoControllerImpl.class) {
            emitter = this.emitter;
            if (emitter == null) return;
            VhgResponseResult<List<IniInfoEntity>> responseResult = GsonHelper.fromJson(text,
                    new TypeToken<VhgResponseResult<List<IniInfoEntity>>>() {
                    }.getType());
            IniInfoDataModel model = $model();
            boolean isSuccessful;
            // A parse failure sets a localized error message and leaves the model's infos
            // untouched.
            if (responseResult == null) {
                isSuccessful = false;
                model.setMessage(getContext().getString(com.privobex.fawjf.sdk.R.string.server_code_message_parse_error));
            } else {
                isSuccessful = responseResult.isSuccessful();
                model.setMessage(responseResult.getMsg());
                if (isSuccessful) {
                    List<IniInfoEntity> data = responseResult.getData();
                    List<IniInfoEntity> list = new ArrayList<>();
                    if (data != null && data.size() > 0) {
                        for (IniInfoEntity item : data) {
                            // Only non-null entries whose classify equals "speedArgs" are kept, so
                            // a null classify is excluded.
                            if (item != null && "speedArgs".equals(item.classify)) {
                                list.add(item);
                            }
                        }
                    }
                    // A successful reply with no speed-args entries becomes a failure. The server
                    // message is replaced with the unsupported-controller text, so the alert flag
                    // below turns on. The empty list is still stored in the model.
                    if (list.size() == 0) {
                        model.setMessage("当前控制器暂不支持此操作，如需写入请切换连接仪表控制器");
                        isSuccessful = false;
                    }
                    model.setInfos(list);
                    model.traversalValue();
                }
            }
            model.setSuccessful(isSuccessful);
            model.setMessageAlert(!isSuccessful);
            emitter.onNext(model);
            emitter.onComplete();
            // The field is cleared only if it still references the emitter completed here.
            if (this.emitter == emitter) {
                this.emitter = null;
            }
        }
    }
}
