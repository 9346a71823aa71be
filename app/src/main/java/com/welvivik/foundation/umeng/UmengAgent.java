package com.welvivik.foundation.umeng;

import android.content.Context;
import android.text.TextUtils;

import com.welvivik.foundation.bean.UserBean;
import com.welvivik.foundation.bean.UserInfo;
import com.welvivik.foundation.utils.LocalStorage;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 *      友盟统计的统一入口
 */
public class UmengAgent {
    
    /**
     * With UMENG_TYPE "qingqi", the event goes through setQingqiEvent and its car-source rules.
     * Any other type, or none, reports it directly.
     */
    public static void onEvent(Context context,String event){
        // qingqi类型需要按车源区分事件
        String umengType = getUmengType(context);
        if(!TextUtils.isEmpty(umengType) && "qingqi".equals(umengType)){
            setQingqiEvent(context,event);
        }else{
            MobclickAgent.onEvent(context,event);
        }
    }
    public static void onEvent(Context context,String event,String label){
        String umengType = getUmengType(context);
        // On the qingqi path the label is dropped, and only the event name is reported.
        if(!TextUtils.isEmpty(umengType) && "qingqi".equals(umengType)){
            setQingqiEvent(context,event);
        }else{
            MobclickAgent.onEvent(context,event,label);
        }
    }

    /**
     * The map overload reports directly, even for the qingqi type.
     */
    public static void onEvent(Context context, String event,
                       HashMap map){
        MobclickAgent.onEvent(context,event,map);
    }
    
    public static void reportError(Context context,  Throwable e){
        MobclickAgent.reportError(context,e);
    }

    public static void reportError(Context context, String error){
        MobclickAgent.reportError(context,error);
    }

    public static void onActivityPause(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void onActivityResume(Context context){
        MobclickAgent.onResume(context);
    }

    public static void onPageStart(String pageName){
        MobclickAgent.onPageStart(pageName);
    }

    public static void onPageEnd(String pageName){
        MobclickAgent.onPageEnd(pageName);
    }

    public static void onKillProcess(Context context){
        MobclickAgent.onKillProcess(context);
    }

    public static void setSessionContinueMillis(long interval){
        MobclickAgent.setSessionContinueMillis(interval);
    }

    public static void openActivityDurationTrack(boolean openAutoTracker){
        MobclickAgent.openActivityDurationTrack(openAutoTracker);
    }


    public static void setCatchUncaughtExceptions(boolean CatchUncaughtExceptions){
        MobclickAgent.setCatchUncaughtExceptions(CatchUncaughtExceptions);
    }

    public static void setDebugMode(boolean isDebug){
        MobclickAgent.setDebugMode(isDebug);
    }

    public static void init(){
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.enableEncrypt(true);
    }

    /**
     * 读取 缓存中存储的友盟需要的内容
     */
    public static String getUmengType(Context context){
        LocalStorage localStorage = new LocalStorage(context);
        String userdtring = localStorage.getString("UMENG_TYPE");
        return userdtring;
    }



    public static UserBean getUserBean(Context context){
        LocalStorage localStorage = new LocalStorage(context);
        String userString = localStorage.getString("userBean");
        UserBean userBean = null;
        if (!TextUtils.isEmpty(userString)) {
            Gson gson = new Gson();
            try {
                // Malformed stored JSON gives null instead of an exception.
                userBean = gson.fromJson(userString, UserBean.class);
            } catch (JsonSyntaxException e) {
                userBean = null;
                e.printStackTrace();
            }
        }
        return userBean;
    }

    public static UserInfo getCurrentUserBaseInfo(Context context) {
        LocalStorage localStorage = new LocalStorage(context);
        String userBasicInfoString = localStorage.getString("userInfo");
        UserInfo userInfo = null;
        if (!TextUtils.isEmpty(userBasicInfoString)) {
            Gson gson = new Gson();
            try {
                userInfo =  gson.fromJson(userBasicInfoString, UserInfo.class);
            } catch (JsonSyntaxException e) {
                userInfo = null;
                e.printStackTrace();
            }
        }
        return userInfo;
    }

    public static int getCarSource(Context context) {
        // Defaults to 3 when no login bean is stored. A per-user value stored under the user id
        // overrides the bean's value.
        int carSource = 3;
        UserBean currentLoginBean = getUserBean(context);
        if(currentLoginBean != null){
            carSource = currentLoginBean.getCarSource();
        }
        UserInfo userInfo = getCurrentUserBaseInfo(context);
        if(userInfo != null){
            int carSourceTemp =  new LocalStorage(context).getInt(userInfo.getUserId());
            // A stored value of 0 is ignored and does not override the earlier car source.
            if (carSourceTemp != 0) {
                carSource = carSourceTemp;
            }
        }
        return carSource;
    }

    /**
     * 按车源上报事件，车源为2时事件名加后缀"2"
     */
    public static void setQingqiEvent(Context context,String event){
        int carSource = getCarSource(context);
        // Car source 1 or 3 reports the event as is. Source 2 reports it with a "2" suffix, so
        // "login" becomes "login2". Any other value reports nothing.
        switch (carSource){
            case 3:
            case 1:
                MobclickAgent.onEvent(context,event);
                break;
            case 2:
                MobclickAgent.onEvent(context,event+"2");
                break;
        }
    }
}
