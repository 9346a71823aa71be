package com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.konwledge;

/** A knowledge item's detail: id, title and the name of its file (a PDF or an image) on the server. */
public class KnowledgeDetailData {
    private long id;
    private String title;
    private String sysFileName;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSysFileName() {
        return sysFileName;
    }
}
