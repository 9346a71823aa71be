/*
 * Wraps one file in a multipart form under the field name "file", with the file's own name, and
 * posts the parts through the base class's service; build turns the reply into a ResponseResult of
 * FileUploadBean.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.api.repository.action.impl;

import com.zendador.cloud.platform.sdk.service.api.repository.base.BaseClientApiAction;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;
import com.zendador.cloud.platform.strategy.core.bean.FileUploadBean;

import java.io.File;

import io.reactivex.Observable;
import okhttp3.MultipartBody;

/** Uploads one file as a multipart request to the "file/upload" action path. */
public class FileActionImpl extends BaseClientApiAction {

    public Observable<ResponseResult<FileUploadBean>> uploadFile(File file) {
        return build(() -> service.uploadFiles(getActionPath("upload"), new MultipartBody.Builder()
                .setType(MultipartBody.FORM).addFormDataPart("file", file.getName(), createFile(file)).build().parts()),
                FileUploadBean.class);
    }
}
