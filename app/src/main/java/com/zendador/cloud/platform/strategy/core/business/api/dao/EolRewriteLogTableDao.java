/*
 * Gives shared access to the table of EolRewriteLogEntity rows, using only the generic operations
 * of BusinessTableDao.
 */
package com.zendador.cloud.platform.strategy.core.business.api.dao;

import com.zendador.cloud.platform.sdk.core.database.db.BusinessTableDao;
import com.zendador.cloud.platform.strategy.core.business.api.domain.EolRewriteLogEntity;

public class EolRewriteLogTableDao extends BusinessTableDao<EolRewriteLogEntity> {

    public static EolRewriteLogTableDao get() {
        try {
            return Inner.INSTANCE;
        } catch (Exception e) {
            return new EolRewriteLogTableDao();
        }
    }

    /**
     * The holder class is loaded on the first get() call, so the shared instance is created lazily
     * and only once.
     */
    private static class Inner{ static EolRewriteLogTableDao INSTANCE = new EolRewriteLogTableDao(); }

}
