/*
 * Sends one file under the form field name "file" to the fixed upload URL and passes the reply to
 * the caller's typed callback.
 */
package com.welvivik.serviceexpert.net;

import android.content.Context;

import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.RequestBuilder;
import com.welvivik.serviceexpert.bean.UploadFileBean;
import com.welvivik.serviceexpert.constans.URLs;
import com.google.gson.reflect.TypeToken;

import java.io.File;

public class SubscribeWebRequest {
    public static void upLoadFile(Context context,File file, CommonCallback<UploadFileBean> uploadFileBeanCommonCallback) {
        TypeToken type = new TypeToken<UploadFileBean>(){};
        // The callback gets its response type before the request starts, so the reply can be
        // parsed into UploadFileBean; a null callback skips this step and is still passed to
        // onSuccess.
        if(uploadFileBeanCommonCallback != null) {
            uploadFileBeanCommonCallback.setResponseType(type);
        }
        RequestBuilder.
                with(context).
                URL(URLs.fileUpload).
                useSynchronous().
                file("file",file).
                onSuccess(uploadFileBeanCommonCallback).
                excute();
    }
}
