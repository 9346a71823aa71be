/*
 * Holds one message-centre entry. Apart from readFlag, nothing here sets its fields (there is no
 * setter or filling constructor), so they are filled from outside, for example by a JSON parser.
 */
package com.welvivik.serviceexpert.bean;

/** A message of the message centre; messageExtra is JSON (e.g. {"applyCode":...}), readFlag 1 = read. */
public class MessageBean {
    private String msgId;
    private int messageCode;
    private String messageExtra;
    private int readFlag;
    private String messageTitle;
    private String messageContent;
    private String sendTime;

    public String getMsgId() {
        return msgId;
    }

    public int getMessageCode() {
        return messageCode;
    }

    public String getMessageExtra() {
        return messageExtra;
    }

    /**
     * Lets a caller change the read state of an entry already in memory without loading it again.
     */
    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }

    public int getReadFlag() {
        return readFlag;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public String getSendTime() {
        return sendTime;
    }
}
