/*
 * Stores and reads per-user search keywords in a local table through the base BusinessTableDao,
 * reached through the lazily created singleton that get() returns.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.dao;

import com.bless.sqlite.db.assit.QueryBuilder;
import com.bless.sqlite.db.assit.WhereBuilder;
import com.zendador.cloud.platform.sdk.core.database.db.BusinessTableDao;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.SearchNewHistoryEntiy;

import java.util.List;

/** The knowledge search keywords of each user, newest first. */
public class RepositoryNewSearchHistoryDao extends BusinessTableDao<SearchNewHistoryEntiy> {

    /**
     * Holder class: the JVM creates INSTANCE only when get() first touches Inner, and class
     * initialisation makes that creation happen once.
     */
    private static class Inner {
        static RepositoryNewSearchHistoryDao INSTANCE = new RepositoryNewSearchHistoryDao();
    }

    public static RepositoryNewSearchHistoryDao get() {
        return Inner.INSTANCE;
    }

    /** Stores the keyword for the user, moving an earlier search of the same keyword to now. */
    public void updateKeyByUserName(String userName, String keyword) {
        // Deleting the same user and keyword first keeps one row per pair; without it, each
        // repeated search would add a duplicate row.
        delete(WhereBuilder.create(SearchNewHistoryEntiy.class).equals("user_name_", userName).andEquals("his_keyword_", keyword));
        SearchNewHistoryEntiy entity = new SearchNewHistoryEntiy();
        entity.setUserName(userName);
        entity.setHis_keyword(keyword);
        // This millisecond timestamp is the value queryByUserName sorts on.
        entity.setSearchTime(System.currentTimeMillis());
        save(entity);
    }

    public List<SearchNewHistoryEntiy> queryByUserName(String userName) {
        return query(QueryBuilder.create(SearchNewHistoryEntiy.class).whereEquals("user_name_", userName).appendOrderDescBy("search_time_"));
    }
}
