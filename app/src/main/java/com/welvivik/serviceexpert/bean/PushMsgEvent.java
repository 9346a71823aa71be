package com.welvivik.serviceexpert.bean;

/** EventBus event: messages changed, the unread count is to be refreshed. */
public class PushMsgEvent {
    private final String msg;

    public PushMsgEvent(String msg) {
        this.msg = msg;
    }
}
