/*
 * Groups an applyCode, a list of expert strings and a token into one plain object; unlike the list
 * row beans it is not Serializable.
 */
package com.welvivik.serviceexpert.bean;

import java.util.List;

public class UpdataShare {
    private String applyCode;
    private List<String> expertList;
    private String token;

    public String getApplyCode() {
        return applyCode;
    }

    public void setApplyCode(String applyCode) {
        this.applyCode = applyCode;
    }

    public List<String> getExpertList() {
        return expertList;
    }

    /**
     * Keeps the caller's list object itself, so later edits to that list show here.
     */
    public void setExpertList(List<String> expertList) {
        this.expertList = expertList;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
