package com.welvivik.serviceexpert.bean;

/** The upload gateway's answer: where the file now is and its name. */
public class UploadFileBean {
    private String fullPath;
    private String fileName;

    public String getFullPath() {
        return fullPath;
    }

    public String getFileName() {
        return fileName;
    }
}
