/*
 * Requests the FOTA rewrite task running for a vehicle identification number. It returns the task
 * as an Observable of FotaRewriteTaskEntity, through one shared instance.
 */
package com.privobex.fawjf.ids.business.api.repository.action;

import com.privobex.fawjf.ids.bean.FotaRewriteTaskEntity;
import com.zendador.cloud.platform.sdk.service.api.repository.base.BaseClientApiAction;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;

import io.reactivex.Observable;
import okhttp3.MultipartBody;

/** The FOTA rewrite task the server runs for a vehicle ("fotarewrite/queryRewriteTask"); none gives no data. */
public class FotaRewriteActionImpl extends BaseClientApiAction {

    private static final FotaRewriteActionImpl INSTANCE = new FotaRewriteActionImpl();

    public static FotaRewriteActionImpl get() {
        return INSTANCE;
    }

    public Observable<ResponseResult<FotaRewriteTaskEntity>> queryRewriteTask(String vin) {
        // A null vin becomes an empty field, so the multipart body can still be built.
        // FotaRewriteController supplies the vin from SdkDataHelper.
        return build(() -> service.uploadFiles(getActionPath("queryRewriteTask"), new MultipartBody.Builder()
                .setType(MultipartBody.FORM).addFormDataPart("vin", vin == null ? "" : vin).build().parts()), FotaRewriteTaskEntity.class);
    }
}
