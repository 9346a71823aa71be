/*
 * Sends a policy id to the server's condition check and returns its reply as an Observable of
 * ConditionBean. One shared instance serves all callers.
 */
package com.privobex.fawjf.ids.business.api.repository.action;

import com.privobex.fawjf.ids.business.api.domain.ConditionBean;
import com.zendador.cloud.platform.sdk.service.api.repository.base.BaseClientApiAction;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;

import io.reactivex.Observable;
import okhttp3.MultipartBody;

/** Has the server check the vehicle against a condition policy ("condition/checkCondition"). */
public class ConditionActionImpl extends BaseClientApiAction {

    private static final ConditionActionImpl INSTANCE = new ConditionActionImpl();

    public static ConditionActionImpl get() {
        return INSTANCE;
    }

    public Observable<ResponseResult<ConditionBean>> checkCondition(String policyId) {
        // A null policyId is sent as an empty field, so the multipart body can still be built; the
        // server's answer then decides the result.
        return build(() -> service.uploadFiles(getActionPath("checkCondition"), new MultipartBody.Builder()
                .setType(MultipartBody.FORM).addFormDataPart("policyId", policyId == null ? "" : policyId).build().parts()), ConditionBean.class);
    }
}
