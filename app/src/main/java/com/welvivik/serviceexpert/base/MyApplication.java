/*
 * Runs process-wide setup once at startup and keeps the logged-in user, cached in memory and
 * mirrored as JSON in shared preferences. onCreate stores the static instance that the static
 * methods rely on, so those methods need onCreate to have run. getUserInfo reads the preferences
 * only while the cache is empty, and saveUserInfo writes both the cache and the preferences.
 */
package com.welvivik.serviceexpert.base;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.welvivik.foundation.umeng.ShareHelper;
import com.welvivik.foundation.umeng.UmengAgent;
import com.welvivik.serviceexpert.bean.UserInfoBean;
import com.welvivik.serviceexpert.modules.home.message.PushMessageManager;
import com.welvivik.serviceexpert.utils.ActManager;
import com.welvivik.serviceexpert.utils.RxdUtils;
import com.welvivik.serviceexpert.utils.ToastUtils;

/** The shell's Application: starts the helpers and the RXD SDK, and keeps the logged-in user (saved in prefs). */
public class MyApplication extends Application {
    private static final String PREFS = "user_info";
    private static MyApplication application;
    private UserInfoBean userInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so the helpers started below can already reach getApplication.
        application = this;
        ToastUtils.init(this);
        // Registered before any activity starts, so ActManager sees every activity from the first
        // one on.
        registerActivityLifecycleCallbacks(ActManager.getActManager());
        UmengAgent.init();
        ShareHelper.initContext(this);
        PushMessageManager.init(this);
        RxdUtils.init(this);
    }

    public static MyApplication getApplication() {
        return application;
    }

    public static UserInfoBean getUserInfo() {
        // A null cache is retried on every call, so with no saved user the preferences are read
        // each time.
        if (application.userInfo == null) {
            String json = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("user", null);
            application.userInfo = json == null ? null : new Gson().fromJson(json, UserInfoBean.class);
        }
        return application.userInfo;
    }

    public static void saveUserInfo(UserInfoBean user) {
        application.userInfo = user;
        application.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("user", user == null ? null : new Gson().toJson(user)).apply();
    }
}
