package com.zendador.cloud.platform.strategy.core.bean;

/** One DTC of the annual-survey report: code and text. */
public class DtcSummary {
    private String code;
    private String content;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
