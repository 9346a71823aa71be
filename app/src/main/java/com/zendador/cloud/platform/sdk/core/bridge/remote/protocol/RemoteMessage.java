/*
 * A data holder for one remote message: a method name with its data string, plus a callback flag
 * and a status. New messages default to needCallback true and status "SUCCESS". Both setters
 * return the message, so they can be chained after the constructor.
 */
package com.zendador.cloud.platform.sdk.core.bridge.remote.protocol;

/** One message of the remote-assistance conversation between a technician and an expert. */
public class RemoteMessage {

    private String method;
    private String data;
    private boolean needCallback = true;
    private String status = "SUCCESS";

    public RemoteMessage() {
    }

    /**
     * Only this constructor sets data, because no setter for it exists.
     */
    public RemoteMessage(String method, String data) {
        this.method = method;
        this.data = data;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getData() {
        return data;
    }

    public boolean isNeedCallback() {
        return needCallback;
    }

    public RemoteMessage setNeedCallback(boolean needCallback) {
        this.needCallback = needCallback;
        return this;
    }

    public String getStatus() {
        return status;
    }

    public RemoteMessage setStatus(String status) {
        this.status = status;
        return this;
    }
}
