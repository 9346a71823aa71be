package com.zendador.cloud.platform.strategy.core.business.binding;

/** Base of the data models controllers hand to views: the outcome of the last operation and how to tell it. */
public abstract class DataModel {

    /** How a view shows the message: not at all, as a toast, or as an alert. */
    public enum MessageType {
        Null, Toast, Alert
    }

    private Boolean successful;
    private String message;
    private MessageType messageType = MessageType.Null;
    private boolean messageAlert;

    public boolean isSuccessful() {
        return Boolean.TRUE.equals(successful);
    }

    public Boolean getSuccessful() {
        return successful;
    }

    public void setSuccessful(Boolean successful) {
        this.successful = successful;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    public boolean isMessageAlert() {
        return messageAlert;
    }

    public void setMessageAlert(boolean messageAlert) {
        this.messageAlert = messageAlert;
    }

    /** Takes over the outcome of another model. */
    public void setResult(DataModel other) {
        successful = other.successful;
        message = other.message;
        messageType = other.messageType;
        messageAlert = other.messageAlert;
    }

    public void clearResult() {
        successful = null;
        message = null;
        messageType = MessageType.Null;
        messageAlert = false;
    }
}
