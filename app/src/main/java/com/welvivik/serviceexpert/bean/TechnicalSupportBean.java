package com.welvivik.serviceexpert.bean;

import java.util.List;

/** A page of TechSupportListBeans and the number of pages. */
public class TechnicalSupportBean {
    private List<TechSupportListBean> dataList;
    private int page_total;

    public List<TechSupportListBean> getDataList() {
        return dataList;
    }

    public int getPage_total() {
        return page_total;
    }
}
