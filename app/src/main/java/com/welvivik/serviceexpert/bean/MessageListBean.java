package com.welvivik.serviceexpert.bean;

import java.util.List;

/** A page of MessageBeans and the number of pages. */
public class MessageListBean {
    private List<MessageBean> list;
    private int page_total;

    public List<MessageBean> getList() {
        return list;
    }

    public int getPage_total() {
        return page_total;
    }
}
