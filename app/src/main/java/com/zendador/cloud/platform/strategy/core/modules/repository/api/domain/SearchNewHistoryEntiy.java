/*
 * Maps one search history row through its column-annotated fields; it has no constructor that
 * stamps the time, so the search time is set through its setter.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.api.domain;

import com.bless.sqlite.db.annotation.Column;

/** One search keyword of a user, with the time it was last searched. */
public class SearchNewHistoryEntiy {
    /**
     * Row id; it has no column annotation and no accessor here.
     */
    private long entityId;
    @Column("user_name_")
    private String userName;
    @Column("his_keyword_")
    private String his_keyword;
    @Column("search_time_")
    private long searchTime;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHis_keyword() {
        return his_keyword;
    }

    public void setHis_keyword(String his_keyword) {
        this.his_keyword = his_keyword;
    }

    public void setSearchTime(long searchTime) {
        this.searchTime = searchTime;
    }
}
