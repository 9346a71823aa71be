/*
 * Stores TaskInfoEntity rows and lists the ones for an order number by an equality match on the
 * orderNumber column, through the shared BusinessTableDao query.
 */
package com.zendador.cloud.platform.strategy.core.business.api.dao;

import com.bless.sqlite.db.assit.QueryBuilder;
import com.bless.sqlite.db.assit.WhereBuilder;
import com.zendador.cloud.platform.sdk.core.bridge.assist.Check;
import com.zendador.cloud.platform.sdk.core.database.db.BusinessTableDao;
import com.zendador.cloud.platform.strategy.core.business.api.domain.TaskInfoEntity;

import java.util.ArrayList;
import java.util.List;

public class TaskInfoTableDao extends BusinessTableDao<TaskInfoEntity> {

    public static TaskInfoTableDao get() {
        try {
            return Inner.INSTANCE;
        } catch (Exception e) {
            return new TaskInfoTableDao();
        }
    }

    /**
     * The holder class is loaded on the first get() call, so the shared instance is created lazily
     * and only once.
     */
    private static class Inner{ static TaskInfoTableDao INSTANCE = new TaskInfoTableDao(); }

    /** 根据订单号查询查看列表 */
    public List<TaskInfoEntity> queryByTaskCode(String taskCode) {
        WhereBuilder where = WhereBuilder.create(getEntityClass()).equals("orderNumber", taskCode);
        ArrayList<TaskInfoEntity> list = super.query(QueryBuilder.create(getEntityClass()).where(where));
        // Gives null rather than an empty list when nothing matches, so callers must check for
        // null.
        return Check.isEmpty(list) ? null : list;
    }
}
