/*
 * Receives the result of a screenshot upload as a broadcast and forwards it to one optional
 * listener. The URL comes from the "PIC_URL" extra and the outcome from "PIC_IS_SUCCESS"; success
 * passes the URL on, and failure calls uploadPicFailure.
 */
package com.privobex.fawjf.sdk.ui.activities.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 截图上传结果
 */
public class PicUploadSuccessReceiver extends BroadcastReceiver {


    /**
     * Broadcasts that arrive while this is null are dropped without notice.
     */
    UploadPicSuccessListener uploadPicSuccessListener;//监听
    @Override
    public void onReceive(Context context, Intent intent) {
        String url = intent.getStringExtra("PIC_URL");
        // A broadcast without this extra counts as a failure.
        boolean isSuccess = intent.getBooleanExtra("PIC_IS_SUCCESS", false);

        // A missing URL becomes "", so uploadSuccess never receives null.
        if (url == null) {
            url = "";
        }

        if (isSuccess) {//成功
            if (uploadPicSuccessListener != null) {
                uploadPicSuccessListener.uploadSuccess(url);
            }


        } else {
            if (uploadPicSuccessListener != null) {
                uploadPicSuccessListener.uploadPicFailure();
            }
        }

    }


    public void setUploadPicSuccessListener(UploadPicSuccessListener uploadPicSuccessListener) {
        this.uploadPicSuccessListener = uploadPicSuccessListener;
    }

    public interface UploadPicSuccessListener {
        void uploadSuccess(String url);

        void uploadPicFailure();


    }
}
