package com.welvivik.foundation.bean;

/** The stored basic user info (LocalStorage "userInfo"). */
public class UserInfo {
    private String userId;

    public String getUserId() {
        return userId;
    }
}
