/*
 * Wraps two rewrite-application calls as Observables from one shared instance. The first fetches a
 * paged list, whose data maps to a RewriteApplyBean array. The second changes the status of a set
 * of applications, and its reply data is a string. Both post multipart forms through the shared
 * service.
 */
package com.privobex.fawjf.ids.business.api.repository.action;

import com.privobex.fawjf.ids.bean.RewriteApplyBean;
import com.zendador.cloud.platform.sdk.service.api.repository.base.BaseClientApiAction;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.MultipartBody;

/** The user's rewrite applications ("rewriteapply/..."): a page of them, and a state change of some. */
public class RewriteApplyActionImpl extends BaseClientApiAction {

    private static final RewriteApplyActionImpl INSTANCE = new RewriteApplyActionImpl();

    public static RewriteApplyActionImpl get() {
        return INSTANCE;
    }

    public Observable<ResponseResult<RewriteApplyBean[]>> obtainRewriteApplyList(String userName, int page, int size) {
        // A null userName is sent as an empty field. page and size go as decimal text, so page 1
        // with size 20 sends "1" and "20".
        return build(() -> service.uploadFiles(getActionPath("obtainRewriteApplyList"), new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("userName", userName == null ? "" : userName)
                .addFormDataPart("page", String.valueOf(page))
                .addFormDataPart("size", String.valueOf(size)).build().parts()), RewriteApplyBean[].class);
    }

    public Observable<ResponseResult<String>> updateRewriteApplyOrder(String ids, int status) {
        // ids is one string sent as is, so several applications must already be joined into it by
        // the caller. status goes as decimal text.
        return build(() -> service.uploadFiles(getActionPath("updateRewriteApplyOrder"), new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("ids", ids)
                .addFormDataPart("status", String.valueOf(status)).build().parts()), String.class);
    }
}
