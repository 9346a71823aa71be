/*
 * Asks the server whether a write menu, given by its code, may start. It returns the validate flag
 * and permit as an Observable of DetectionVerifyEntity, from one shared instance.
 */
package com.privobex.fawjf.ids.business.api.repository.action;

import com.privobex.fawjf.ids.business.api.domain.DetectionVerifyEntity;
import com.zendador.cloud.platform.sdk.service.api.repository.base.BaseClientApiAction;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;

import io.reactivex.Observable;
import okhttp3.MultipartBody;

/** Asks the server whether a write menu may start ("detectionverify/..."). */
public class DetectionVerifyActionImpl extends BaseClientApiAction {

    private static final DetectionVerifyActionImpl INSTANCE = new DetectionVerifyActionImpl();

    public static DetectionVerifyActionImpl get() {
        return INSTANCE;
    }

    public Observable<ResponseResult<DetectionVerifyEntity>> queryMenuVerify(String menuCode) {
        // menuCode has no null guard here, unlike policyId or vin in the other actions. Callers
        // pass a code such as WriteDetectionMenuType.getCode().
        return build(() -> service.uploadFiles(getActionPath("queryMenuVerify"), new MultipartBody.Builder()
                .setType(MultipartBody.FORM).addFormDataPart("menuCode", menuCode).build().parts()), DetectionVerifyEntity.class);
    }
}
