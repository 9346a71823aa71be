/*
 * Sends the user name, password and device id to URLs.LOGIN through the oknet2 RequestBuilder. The
 * reply is parsed into a UserInfoBean, and the outcome goes to a LoginCallBack. The static login
 * method does all the work and needs no instance.
 */
package com.welvivik.serviceexpert.utils;

import com.google.gson.reflect.TypeToken;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.welvivik.oknet2.RequestBuilder;
import com.welvivik.serviceexpert.bean.UserInfoBean;
import com.welvivik.serviceexpert.constans.URLs;

/** Logs the expert in at URLs.LOGIN and tells the screen the user or the refusal. */
public class LoginPresenter {

    public interface LoginCallBack {
        void loginSuccess(UserInfoBean userInfoBean);

        void loginFail(int resultCode, String errorMessage);
    }

    public LoginPresenter(LoginCallBack callBack) {
    }

    public static void login(final LoginCallBack callBack, String userName, String password, String deviceId) {
        RequestBuilder.with(null).URL(URLs.LOGIN).para("userName", userName).para("password", password)
                .para("deviceId", deviceId)
                .onSuccess(new CommonCallback<UserInfoBean>(new TypeToken<UserInfoBean>() {
                }) {
                    @Override
                    public void onSuccess(UserInfoBean result, CommonMessage message, String response) {
                        // A reply that parses to no user is treated as a refusal, reporting the
                        // server's result code and message.
                        if (result != null) {
                            callBack.loginSuccess(result);
                        } else {
                            callBack.loginFail(message.resultCode, message.message);
                        }
                    }

                    @Override
                    public boolean onFailure(int code, Exception e, CommonMessage message, String response) {
                        // When no server message came back, a fixed network-error text is reported
                        // with the failure code, so the screen always gets some message.
                        callBack.loginFail(code, message != null ? message.message : "网络异常，请稍后重试");
                        return true;
                    }
                }).excute();
    }
}
