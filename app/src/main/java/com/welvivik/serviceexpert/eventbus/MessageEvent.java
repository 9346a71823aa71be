package com.welvivik.serviceexpert.eventbus;

/** EventBus event: reload a request list; chassis number to search, message = the list type (NEW/MINE/DOING/DONE). */
public class MessageEvent {
    private final String chassisNum;
    private final String message;

    public MessageEvent(String chassisNum, String message) {
        this.chassisNum = chassisNum;
        this.message = message;
    }

    public String getChassisNum() {
        return chassisNum;
    }

    public String getMessage() {
        return message;
    }
}
