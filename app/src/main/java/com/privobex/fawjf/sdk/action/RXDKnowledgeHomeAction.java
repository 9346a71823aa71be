/*
 * Knowledge-base home action that always sends isHome=1 and adds vin and userId parameters when
 * their setters are called, turning null into an empty string.
 */
package com.privobex.fawjf.sdk.action;

import android.content.Context;

import com.privobex.fawjf.sdk.Callback;
import com.privobex.ids.action.annotation.NoteRequired;

/**
 * 知识库
 */
public class RXDKnowledgeHomeAction extends BaseAction{
    @NoteRequired("车辆VIN信息，没有可传空")
    private  String vin;

    /**
     * Hides BaseAction's userId; the overriding accessors use this field.
     */
    @NoteRequired("登录用户id，没有可传空")
    private String userId;

    public RXDKnowledgeHomeAction(Context context){
        this(context,null);
    }

    public RXDKnowledgeHomeAction(Context context, Callback<Object> callback) {
        super(context, callback);
        addParam("isHome",1);
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        // Trimmed, e.g. " ABC " is sent as "ABC".
        this.vin = vin == null ? "" : vin.trim();
        addParam("vin", this.vin);
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
        addParam("userId", userId == null ? "" : userId);
    }
}
