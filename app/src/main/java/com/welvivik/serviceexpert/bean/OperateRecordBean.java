package com.welvivik.serviceexpert.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/** One step in a request's history: title, time and its entries (text, or files under a key). */
public class OperateRecordBean {
    private String title;
    private String createTime;
    private List<TextJson> textJson;

    public String getTitle() {
        return title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public List<TextJson> getTextJson() {
        return textJson;
    }

    /** An entry: key and value (type 0), or key and its files (type 1). */
    public static class TextJson implements MultiItemEntity {
        private String key;
        private String value;
        private List<FileBean> urlList;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public List<FileBean> getUrlList() {
            return urlList;
        }

        @Override
        public int getItemType() {
            return urlList == null ? 0 : 1;
        }
    }
}
