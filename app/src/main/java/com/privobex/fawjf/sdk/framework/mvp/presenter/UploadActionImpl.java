/*
 * Sends one local file as a multipart form to the "uploadPic" action and parses the JSON reply
 * into an UpLoadPicBean; a single shared instance is exposed through get().
 */
package com.privobex.fawjf.sdk.framework.mvp.presenter;

import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.sdk.service.api.repository.base.BaseClientApiAction;
import com.privobex.fawjf.sdk.framework.mvp.model.UpLoadPicBean;

import java.io.File;

import io.reactivex.Observable;
import okhttp3.MultipartBody;

/** The work-order photo upload ("upload/uploadPic"). */
public class UploadActionImpl extends BaseClientApiAction {

    private static final UploadActionImpl INSTANCE = new UploadActionImpl();

    public static UploadActionImpl get() {
        return INSTANCE;
    }

    public Observable<UpLoadPicBean> uploadPic(String path, String technicianId, String orderNumber) {
        File file = new File(path);
        // Null technician or order numbers are sent as empty form fields rather than being
        // dropped; the file part is named after the file's last path segment.
        return service.uploadFiles(getActionPath("uploadPic"), new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("techAccount", technicianId == null ? "" : technicianId)
                .addFormDataPart("workOrderNo", orderNumber == null ? "" : orderNumber)
                .addFormDataPart("file", file.getName(), createFile(file)).build().parts())
                .map(body -> {
                    try {
                        // The whole body is read as a string before parsing, and the finally
                        // closes it even when parsing throws.
                        return GsonConvertFactory.getInstance().fromJson(body.string(), UpLoadPicBean.class);
                    } finally {
                        body.close();
                    }
                });
    }
}
