/*
 * A box reply with ECU coding values that can copy its outcome into a CodeInfoDataModel, either
 * the values read or a toast message.
 */
package com.zendador.cloud.platform.sdk.carbox.core.result;

import android.content.Context;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.code.CodeInfoEntity;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CodeInfoDataModel;

import java.util.List;

public class CodeInfoJsonResult extends JsonResult {

    public List<CodeInfoEntity> infos;

    /** Puts the outcome into the model and, when OK, the values read. */
    public boolean fillDataModel(CodeInfoDataModel model, Context context) {
        // The enOK flag and the parsed error code must both report success; either one alone does
        // not count as OK.
        boolean ok = enOK && getErrorCode().isOk();
        model.setSuccessful(ok);
        if (ok) {
            model.setInfos(infos);
            model.setMessage(null);
        } else {
            // A null or empty box message is replaced by the localized string resource that the
            // error code names.
            model.setMessage(message == null || message.isEmpty() ? context.getString(getErrorCode().getDesc()) : message);
            model.setMessageType(DataModel.MessageType.Toast);
        }
        return ok;
    }
}
