package com.welvivik.serviceexpert.bean;

/** A voice note: its file (or url) and duration in ms. */
public class RecordBean {
    private final String filePath;
    private long duration;

    public RecordBean(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
