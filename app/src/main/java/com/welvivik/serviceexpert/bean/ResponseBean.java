package com.welvivik.serviceexpert.bean;

/** The body of an HTTP error answer. */
public class ResponseBean {
    private String error;

    public String getError() {
        return error;
    }
}
