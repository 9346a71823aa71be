package com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.konwledge;

/** A knowledge category with the number of items the search found in it. */
public class KnowledgeTagData {
    private int id;
    private String name;
    private int total;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getTotal() {
        return total;
    }
}
