/*
 * Holds one stored push message as plain fields set once by the constructor: its code and status,
 * title and content, server time and creation time, extra text, the account it belongs to, and
 * whether it has been read.
 */
package com.welvivik.expert.dao.beans;

/** A received push message as stored in the message database. */
public class UserMessage {
    private int messageCode;
    private int messageStatus;
    private String title;
    private String content;
    private long sevTime;
    private String extra;
    private String accountId;
    private boolean read;
    private long createTime;

    public UserMessage(int messageCode, int messageStatus, String title, String content, long sevTime, String extra,
                       String accountId, boolean read, long createTime) {
        this.messageCode = messageCode;
        this.messageStatus = messageStatus;
        this.title = title;
        this.content = content;
        this.sevTime = sevTime;
        this.extra = extra;
        this.accountId = accountId;
        this.read = read;
        this.createTime = createTime;
    }
}
