/*
 * Builds the app-management server calls as Observables. Each call posts a multipart form through
 * the shared service and maps the reply's data to the given type. One shared instance serves all
 * callers.
 */
package com.privobex.fawjf.ids.business.api.repository.action;

import com.privobex.fawjf.ids.business.api.domain.RctTokenBean;
import com.privobex.fawjf.ids.helper.SdkDataHelper;
import com.zendador.cloud.platform.sdk.service.api.repository.base.BaseClientApiAction;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;

import io.reactivex.Observable;
import okhttp3.MultipartBody;

/** The app-management calls ("appmanage/..."): the logged-in user's video-meeting token. */
public class AppManageActionImpl extends BaseClientApiAction {

    private static final AppManageActionImpl INSTANCE = new AppManageActionImpl();

    public static AppManageActionImpl get() {
        return INSTANCE;
    }

    public Observable<ResponseResult<RctTokenBean>> getRongCloudToken() {
        // The user name is read from SdkDataHelper when the lambda runs. String.valueOf turns a
        // null name into the text "null" rather than an empty field.
        return build(() -> service.uploadFiles(getActionPath("getRongCloudToken"), new MultipartBody.Builder()
                .setType(MultipartBody.FORM).addFormDataPart("userName", String.valueOf(SdkDataHelper.get().getUserName())).build().parts()), RctTokenBean.class);
    }

    /**
     * Sends userId and status as form fields, with status as its decimal text. The reply data is
     * left untyped as Object.
     */
    public Observable<ResponseResult<Object>> updateExpertStatus(String userId, int status) {
        return build(() -> service.uploadFiles(getActionPath("updateExpertStatus"), new MultipartBody.Builder()
                .setType(MultipartBody.FORM).addFormDataPart("userId", userId).addFormDataPart("status", String.valueOf(status)).build().parts()), Object.class);
    }
}
