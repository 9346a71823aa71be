/*
 * Describes one person a request can be shared with or escalated to: name, account, expert type,
 * company and contact fields, plus a select flag. The select flag is the only value with a setter
 * and marks the person as chosen in a list.
 */
package com.welvivik.serviceexpert.bean;

/** An expert or manager a request can be shared with or escalated to; expertise is comma-separated. */
public class ShareAndUpgradeBean {
    private String name;
    private String account;
    private String expertType;
    private String company;
    private String phone;
    private String wechatNumber;
    private String expertise;
    /**
     * false for a new instance until setSelect changes it.
     */
    private boolean select;

    public String getName() {
        return name;
    }

    public String getAccount() {
        return account;
    }

    public String getExpertType() {
        return expertType;
    }

    public String getCompany() {
        return company;
    }

    public String getPhone() {
        return phone;
    }

    public String getWechatNumber() {
        return wechatNumber;
    }

    public String getExpertise() {
        return expertise;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
