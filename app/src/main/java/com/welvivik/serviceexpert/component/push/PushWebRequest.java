/*
 * Sends the device push token to the server in a single request and returns the call built by
 * RequestBuilder. The request also carries a fixed version parameter and the logged-in user's
 * token. The callback is attached only through onSuccess.
 */
package com.welvivik.serviceexpert.component.push;

import android.content.Context;

import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.OkNetCall;
import com.welvivik.oknet2.RequestBuilder;
import com.welvivik.serviceexpert.base.MyApplication;
import com.welvivik.serviceexpert.bean.UserInfoBean;

/**
 * @description: 推送接口
 **/
public class PushWebRequest {
    private static final String TAG = "PushWebRequest";

    /**
     * 绑定推送token
     */
    public static OkNetCall bindPushToken(Context ctx,String pushToken, CommonCallback<Object> callback) {
        // Before login this is null, and the token parameter is then sent as an empty string.
        UserInfoBean userInfo = MyApplication.getUserInfo();

        return RequestBuilder.with(ctx)
                .URL("https://push.example:8081/api/qingqi/expertstation/authority/ixinTuiBind")
                .para("pushToken", pushToken)
                .para("version", "2.4.0")
                .para("token", userInfo!=null? userInfo.getToken():"")
                .onSuccess(callback).excute();
    }
}
