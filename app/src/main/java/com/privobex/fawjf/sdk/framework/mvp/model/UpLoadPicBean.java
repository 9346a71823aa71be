package com.privobex.fawjf.sdk.framework.mvp.model;

/** The answer to a work-order photo upload: status 1 with the photo's id, else the error text. */
public class UpLoadPicBean {
    private int vStatus;
    private String nPicId;
    private String vErrMsg;

    public int getvStatus() {
        return vStatus;
    }

    public String getnPicId() {
        return nPicId;
    }

    public String getvErrMsg() {
        return vErrMsg;
    }
}
