package com.welvivik.foundation.bean;

/** The stored login of the maker's apps (LocalStorage "userBean"): its car source. */
public class UserBean {
    private int carSource;

    public int getCarSource() {
        return carSource;
    }
}
