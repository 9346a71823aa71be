package com.zendador.cloud.platform.strategy.core.business.api.repository.action;

import com.zendador.cloud.platform.sdk.service.api.repository.base.BaseClientApiAction;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;

import io.reactivex.Observable;
import okhttp3.MultipartBody;

/** The logged-in user's account on the server ("user/..."); the user is the one the request's token names. */
public class UserActionImpl extends BaseClientApiAction {

    public Observable<ResponseResult<String>> updatePassword(String oldPassword, String newPassword) {
        return build(() -> service.uploadFiles(getActionPath("updatePassword"), new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("oldPassword", oldPassword)
                .addFormDataPart("newPassword", newPassword).build().parts()), String.class);
    }
}
