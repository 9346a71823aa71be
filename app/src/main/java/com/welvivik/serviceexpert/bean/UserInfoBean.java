/*
 * Holds the logged-in account as a Serializable bean, so it can travel as an Intent extra. No
 * setter here writes the token or the account fields, so they are filled from the login reply. The
 * login form's isAuto, account and password values have setters.
 */
package com.welvivik.serviceexpert.bean;

import java.io.Serializable;

/** The logged-in expert: the backend's account data and token, plus the login form's values. */
public class UserInfoBean implements Serializable {
    private String token;
    private int accountId;
    private String accountName;
    private String accountNickname;
    private String accountLinktel;
    private String accountRole;
    /**
     * Kept as a string, not a boolean: SplashActivity logs in automatically only when this equals
     * "true" exactly, and null or any other text sends the user to LoginActivity.
     */
    private String isAuto;
    private String account;
    private String password;

    public String getToken() {
        return token;
    }

    public int getAccountId() {
        return accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountNickname() {
        return accountNickname;
    }

    public String getAccountLinktel() {
        return accountLinktel;
    }

    public String getAccountRole() {
        return accountRole;
    }

    public void setIsAuto(String isAuto) {
        this.isAuto = isAuto;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getIsAuto() {
        return isAuto;
    }

    public String getPassword() {
        return password;
    }
}
