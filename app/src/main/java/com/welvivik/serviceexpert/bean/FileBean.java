package com.welvivik.serviceexpert.bean;

/** A file on the backend: its url and name; type 1 picture, 2 voice, 3 video, 4 attachment. */
public class FileBean {
    private String url;
    private String fileName;
    private int type;
    private int fileType;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setName(String name) {
        this.fileName = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFileType() {
        return fileType;
    }
}
