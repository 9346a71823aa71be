/*
 * Declares one call that sends a problem report and yields an Observable of the server's reply
 * with a string payload; how the pieces are sent is left to the implementation.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.api.repository.action;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.DiagnoseEcuInfoCompat;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;
import com.zendador.cloud.platform.strategy.core.modules.feedback.model.QuestionFeedbackBean;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/** The problem feedback upload to the service: versions, user, form, device info, pictures and the vehicle. */
public interface IFeedBackAction {

    /**
     * Parameters carry the tag, the middleware and protocol database versions, the user name, the
     * form bean, the device info map, the picture list and the ECU info.
     */
    Observable<ResponseResult<String>> upload(String tag,
                                              String middlewareVersion,
                                              String protocolConfigDataBaseVersion,
                                              String userName,
                                              QuestionFeedbackBean question,
                                              Map<String, String> diagnoseInfo,
                                              List<String> picList,
                                              DiagnoseEcuInfoCompat diagnoseEcuInfoCompat);
}
