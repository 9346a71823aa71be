package com.zendador.cloud.platform.strategy.technician.dao;

import com.bless.sqlite.db.assit.WhereBuilder;
import com.zendador.cloud.platform.sdk.core.database.db.BusinessTableDao;
import com.zendador.cloud.platform.strategy.technician.domain.VarianceInfoEntity;

/** The variance entries cached from the protocol database; cleared when a new database is installed. */
public class VarianceInfoDao extends BusinessTableDao<VarianceInfoEntity> {

    public static VarianceInfoDao newInstance() {
        return new VarianceInfoDao();
    }

    public int deleteAll() {
        return delete(WhereBuilder.create(VarianceInfoEntity.class));
    }
}
