/*
 * Database access for annual survey check records. A lazily created shared instance is used, and a
 * lookup returns every record for one user name.
 */
package com.zendador.cloud.platform.strategy.core.dao;

import com.bless.sqlite.db.assit.QueryBuilder;
import com.zendador.cloud.platform.sdk.core.database.db.BusinessTableDao;
import com.zendador.cloud.platform.strategy.core.domain.AnnualSurveyCheckRecordEntity;

import java.util.List;

public class AnnualSurveyCheckRecordDao extends BusinessTableDao<AnnualSurveyCheckRecordEntity> {

    private static class  Inner {
        static AnnualSurveyCheckRecordDao INSTANCE = new AnnualSurveyCheckRecordDao();
    }

    /**
     * Returns the holder's shared instance; if an Exception is caught while reading it, a new,
     * unshared DAO is returned instead.
     */
    public static AnnualSurveyCheckRecordDao get(){
        try {
            return Inner.INSTANCE;
        }catch (Exception e){
        }
        return new AnnualSurveyCheckRecordDao();
    }

    public List<AnnualSurveyCheckRecordEntity> queryByUsername(String userName) {
        QueryBuilder<AnnualSurveyCheckRecordEntity> queryBuilder = new QueryBuilder<>(AnnualSurveyCheckRecordEntity.class);
        // The user name must match the suser_name_ column exactly; every matching record is
        // returned.
        queryBuilder.whereEquals("suser_name_",userName);
        return query(queryBuilder);
    }
}
