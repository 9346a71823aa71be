package com.welvivik.serviceexpert.bean;

/** A message of the message centre; messageExtra is JSON (e.g. {"applyCode":...}), readFlag 1 = read. */
public class MessageBean {
    private String msgId;
    private int messageCode;
    private String messageExtra;
    private int readFlag;

    public String getMsgId() {
        return msgId;
    }

    public int getMessageCode() {
        return messageCode;
    }

    public String getMessageExtra() {
        return messageExtra;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }
}
