package com.zendador.cloud.platform.strategy.auxiliary_diagnosis.domain;

/** One tab of a DTC's knowledge: its name and the web page that shows it. */
public class DefaultDtcKnowledgeTabEntity {
    public String name;
    public String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
