/*
 * Stores TaskOperationLogInfoEntity rows and lists those whose code_ column equals a given code,
 * using the shared BusinessTableDao query.
 */
package com.zendador.cloud.platform.strategy.core.business.api.dao;

import com.bless.sqlite.db.assit.QueryBuilder;
import com.bless.sqlite.db.assit.WhereBuilder;
import com.zendador.cloud.platform.sdk.core.bridge.assist.Check;
import com.zendador.cloud.platform.sdk.core.database.db.BusinessTableDao;
import com.zendador.cloud.platform.strategy.core.business.api.domain.TaskOperationLogInfoEntity;

import java.util.ArrayList;
import java.util.List;

public class TaskOperationInfoTableDao extends BusinessTableDao<TaskOperationLogInfoEntity> {

    public static TaskOperationInfoTableDao get() {
        try {
            return Inner.INSTANCE;
        } catch (Exception e) {
            return new TaskOperationInfoTableDao();
        }
    }

    /**
     * The holder class is loaded on the first get() call, so the shared instance is created lazily
     * and only once.
     */
    private static class Inner{ static TaskOperationInfoTableDao INSTANCE = new TaskOperationInfoTableDao(); }

    /** 根据编号查询列表 */
    public List<TaskOperationLogInfoEntity> queryByCode(String code) {
        WhereBuilder where = WhereBuilder.create(getEntityClass()).equals("code_", code);
        ArrayList<TaskOperationLogInfoEntity> list = super.query(QueryBuilder.create(getEntityClass()).where(where));
        // Gives null rather than an empty list when no row has that code, so callers must check
        // for null before iterating.
        return Check.isEmpty(list) ? null : list;
    }
}
