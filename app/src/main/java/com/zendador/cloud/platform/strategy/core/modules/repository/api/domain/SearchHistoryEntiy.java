package com.zendador.cloud.platform.strategy.core.modules.repository.api.domain;

import com.bless.sqlite.db.annotation.Column;

/** One searched keyword of a user (table of BusinessTableDao), with the time it was last searched. */
public class SearchHistoryEntiy {
    private long entityId;
    @Column("user_name_")
    private String userName;
    @Column("his_keyword_")
    private String his_keyword;
    @Column("search_time_")
    private long searchTime;

    public SearchHistoryEntiy() {
    }

    public SearchHistoryEntiy(String userName, String his_keyword) {
        this.userName = userName;
        this.his_keyword = his_keyword;
        this.searchTime = System.currentTimeMillis();
    }

    public String getHis_keyword() {
        return his_keyword;
    }
}
