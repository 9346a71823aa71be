package com.welvivik.oknet2;

/** The backend's answer envelope: {"resultCode":200,"message":"...","data":...}; data kept as JSON text. */
public class CommonMessage {
    public static final int SUCCESS = 200;
    public int resultCode;
    public String message;
    public String data;

    @Override
    public String toString() {
        return "CommonMessage{resultCode=" + resultCode + ", message=" + message + ", data=" + data + "}";
    }
}
