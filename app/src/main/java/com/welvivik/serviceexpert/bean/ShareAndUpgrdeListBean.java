package com.welvivik.serviceexpert.bean;

import java.util.List;

/** A page of ShareAndUpgradeBeans and the number of pages. */
public class ShareAndUpgrdeListBean {
    private List<ShareAndUpgradeBean> list;
    private int page_total;

    public List<ShareAndUpgradeBean> getList() {
        return list;
    }

    public int getPage_total() {
        return page_total;
    }
}
