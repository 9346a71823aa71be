package com.privobex.fawjf.sdk.domain;

/** A repair scheme of the knowledge base: its name and the page that shows it. */
public class KnowledgeSchemeEntity extends KnowledgeBaseEntity {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
