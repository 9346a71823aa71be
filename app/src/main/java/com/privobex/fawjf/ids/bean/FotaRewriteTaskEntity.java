package com.privobex.fawjf.ids.bean;

/** A FOTA rewrite task of the vehicle that the server still runs. */
public class FotaRewriteTaskEntity {
    private String taskId;
    private String taskDesc;
    private String estimatedTime;

    public String getTaskId() {
        return taskId;
    }

    public String getTaskDesc() {
        return taskDesc;
    }

    public String getEstimatedTime() {
        return estimatedTime;
    }
}
