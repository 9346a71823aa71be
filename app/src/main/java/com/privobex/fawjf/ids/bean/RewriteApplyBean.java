package com.privobex.fawjf.ids.bean;

/** One rewrite application of the user: vehicle, file and its review state. */
public class RewriteApplyBean {
    private long id;
    private String vin;
    private String fileName;
    private String status;
    private String applyTime;

    public long getId() {
        return id;
    }

    public String getVin() {
        return vin;
    }

    public String getFileName() {
        return fileName;
    }

    public String getStatus() {
        return status;
    }

    public String getApplyTime() {
        return applyTime;
    }
}
