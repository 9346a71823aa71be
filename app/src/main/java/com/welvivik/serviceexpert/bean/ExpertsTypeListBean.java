/*
 * Wraps a list of ExpertsTypeBean entries under one data field, which stays null until setData is
 * called.
 */
package com.welvivik.serviceexpert.bean;

import java.util.List;

public class ExpertsTypeListBean {
    private List<ExpertsTypeBean> data;

    public List<ExpertsTypeBean> getData() {
        return data;
    }

    public void setData(List<ExpertsTypeBean> data) {
        this.data = data;
    }
}
