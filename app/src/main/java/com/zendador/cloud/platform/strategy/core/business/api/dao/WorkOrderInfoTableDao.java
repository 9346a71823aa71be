/*
 * Stores work orders and selects them by the technician_user_name_ column, optionally narrowed by
 * status_, or fetches one by code_. Every method builds an equality WhereBuilder and passes it to
 * the delete or query of BusinessTableDao.
 */
package com.zendador.cloud.platform.strategy.core.business.api.dao;

import com.bless.sqlite.db.assit.QueryBuilder;
import com.bless.sqlite.db.assit.WhereBuilder;
import com.zendador.cloud.platform.sdk.core.bridge.assist.Check;
import com.zendador.cloud.platform.sdk.core.database.db.BusinessTableDao;
import com.zendador.cloud.platform.strategy.core.business.api.domain.WorkOrderInfoEntity;
import com.zendador.cloud.platform.strategy.core.business.api.domain.WorkOrderStatus;

import java.util.ArrayList;
import java.util.List;

public class WorkOrderInfoTableDao extends BusinessTableDao<WorkOrderInfoEntity> implements WorkOrderInfoEntity.Columns {

    public static WorkOrderInfoTableDao get() {
        try {
            return Inner.INSTANCE;
        } catch (Exception e) {
            return new WorkOrderInfoTableDao();
        }
    }

    /**
     * The holder class is loaded on the first get() call, so the shared instance is created lazily
     * and only once.
     */
    private static class Inner{ static WorkOrderInfoTableDao INSTANCE = new WorkOrderInfoTableDao(); }

    //region : 数据操作 - deleteByTechnician\queryByTechnician\queryByCode
    public int deleteByTechnician(String technicianUserName){
        WhereBuilder whereBuilder = new WhereBuilder(WorkOrderInfoEntity.class);
        whereBuilder.equals("technician_user_name_", technicianUserName);

        // Returns the count that BusinessTableDao.delete reports for the rows removed for that
        // technician.
        return super.delete(whereBuilder);
    }

    public ArrayList<WorkOrderInfoEntity> queryByTechnician(String technicianUserName) {
        WhereBuilder whereBuilder = new WhereBuilder(WorkOrderInfoEntity.class);
        whereBuilder.equals("technician_user_name_", technicianUserName);

        // Unlike the lookups by code, this returns the query's list as it is, with no conversion
        // of an empty result to null.
        return super.query(new QueryBuilder(WorkOrderInfoEntity.class).where(whereBuilder));
    }

    public ArrayList<WorkOrderInfoEntity> queryByTechnician(String technicianUserName, WorkOrderStatus status) {
        WhereBuilder whereBuilder = new WhereBuilder(WorkOrderInfoEntity.class);
        // A null status is turned into -1, so the query matches only rows whose status_ is -1
        // instead of dropping the status filter.
        whereBuilder.equals("technician_user_name_", technicianUserName).andEquals("status_", status != null? status.getStatus() : -1);

        return super.query(new QueryBuilder(WorkOrderInfoEntity.class).where(whereBuilder));
    }

    public WorkOrderInfoEntity queryByCode(String code) {
        WhereBuilder where = WhereBuilder.create(WorkOrderInfoEntity.class).equals("code_", code);
        List<WorkOrderInfoEntity> list = query(QueryBuilder.create(WorkOrderInfoEntity.class).where(where));
        // Returns the first row with that code, or null when none matches.
        return Check.isEmpty(list) ? null : list.get(0);
    }
    //endregion

}
