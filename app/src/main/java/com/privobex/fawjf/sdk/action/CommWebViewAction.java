/*
 * Web page action whose parameter map sends url, title, token, userId and isNeedRefresh as
 * separate entries, with all other parameters packed into one JSON string under "params".
 * getParams starts from the unconverted base map, strips the page keys, and serializes the
 * remainder into the param field. By default it then clears the map so only that JSON and the page
 * fields remain. Null fields are not added.
 */
package com.privobex.fawjf.sdk.action;

import android.content.Context;

import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.privobex.fawjf.sdk.Callback;
import com.privobex.ids.action.annotation.NoteRequired;

import java.util.Map;

public class CommWebViewAction extends BaseAction {

    @NoteRequired("Url地址")
    protected String url;

    @NoteRequired("页面标题：字段为空表示隐藏TitleBar(H5自行显示和控制页面标题栏)")
    protected String title;

    @NoteRequired("用户token信息")
    protected String token;

    /**
     * Hides BaseAction's userId; the overriding getter and setter use this field.
     */
    @NoteRequired("用户userId信息")
    protected String userId;

    /**
     * Keeps the JSON from the last getParams call; when a later call finds no other parameters,
     * this earlier value is still written out.
     */
    protected String param;

    @NoteRequired("是否需要刷新布局：false表示隐藏刷新布局(H5自行实现和控制刷新) ")
    protected Boolean isNeedRefresh;


    public CommWebViewAction(Context context) {
        super(context);
    }

    public CommWebViewAction(Context context, Callback<Object> callback) {
        super(context, callback);
    }

    @Override
    //组装参数
    public Map<String, String> getParams() {
        //返回原始参数
        Map<String, String> orgParams = getSuperParams();
        //子类开启对Param参数的操作
        if (isNeedAddParams()) {
            // Page keys are dropped before serializing so they do not repeat inside the JSON;
            // values added under these keys with addParam are replaced by the fields, or lost when
            // a field is null.
            orgParams.remove("url");
            orgParams.remove("title");
            orgParams.remove("token");
            orgParams.remove("userId");
            orgParams.remove("params");
            orgParams.remove("isNeedRefresh");
            //转换参数为json
            //除了url,title,token,userId,isNeedRefresh,params参数之外的所有参数
            if(orgParams.size()>0){
                param = GsonConvertFactory.getInstance().toJson(orgParams);
                //如果为纯Param则移除其他参数
                if(isJustParams()){
                    // e.g. a map {a=1, b=2} with url set ends as {params={"a":"1","b":"2"},
                    // url=...}.
                    orgParams.clear();
                }
            }
        }
        if (param != null) {
            orgParams.put("params", param);
        }
        if (url != null) {
            orgParams.put("url", url);
        }

        if (title != null) {
            orgParams.put("title", title);
        }

        if (token != null) {
            orgParams.put("token", token);
        }
        if (userId != null) {
            orgParams.put("userId", userId);
        }

        if (isNeedRefresh != null) {
            // Stored as the text true or false.
            orgParams.put("isNeedRefresh", String.valueOf(isNeedRefresh));
        }
        return orgParams;
    }

    //参数是否只包含params参数不加入其他参数
    protected boolean isJustParams(){
        return true;
    }


    @Override
    protected boolean isNeedAddParams() {
        return true;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String newUrl) {
        url = newUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String newTitle) {
        title = newTitle;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String newToken) {
        token = newToken;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public void setUserId(String newUserId) {
        userId = newUserId;
    }

    public boolean isNeedRefresh() {
        // A flag that was never set reads as false.
        return isNeedRefresh != null && isNeedRefresh;
    }

    public void setNeedRefresh(boolean newIsNeedRefresh) {
        isNeedRefresh = newIsNeedRefresh;
    }
}
