/*
 * Stores TaskOperationLogItemEntity rows and lists those whose category_ column equals a given
 * category, using the shared BusinessTableDao query.
 */
package com.zendador.cloud.platform.strategy.core.business.api.dao;

import com.bless.sqlite.db.assit.QueryBuilder;
import com.bless.sqlite.db.assit.WhereBuilder;
import com.zendador.cloud.platform.sdk.core.bridge.assist.Check;
import com.zendador.cloud.platform.sdk.core.database.db.BusinessTableDao;
import com.zendador.cloud.platform.strategy.core.business.api.domain.TaskOperationLogItemEntity;

import java.util.ArrayList;
import java.util.List;

public class TaskOperationItemTableDao extends BusinessTableDao<TaskOperationLogItemEntity> {

    public static TaskOperationItemTableDao get() {
        try {
            return Inner.INSTANCE;
        } catch (Exception e) {
            return new TaskOperationItemTableDao();
        }
    }

    /**
     * The holder class is loaded on the first get() call, so the shared instance is created lazily
     * and only once.
     */
    private static class Inner{ static TaskOperationItemTableDao INSTANCE = new TaskOperationItemTableDao(); }

    /** 根据分类查询列表 */
    public List<TaskOperationLogItemEntity> queryByCategory(String logCategory) {
        WhereBuilder where = WhereBuilder.create(getEntityClass()).equals("category_", logCategory);
        ArrayList<TaskOperationLogItemEntity> list = super.query(QueryBuilder.create(getEntityClass()).where(where));
        // Gives null rather than an empty list when no row is in that category, so callers must
        // check for null before iterating.
        return Check.isEmpty(list) ? null : list;
    }
}
