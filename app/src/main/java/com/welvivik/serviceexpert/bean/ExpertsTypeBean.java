package com.welvivik.serviceexpert.bean;

/** A filter choice (code and name) on the share/upgrade screen, with its selection state. */
public class ExpertsTypeBean {
    private String code;
    private String name;
    private boolean select;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
