/*
 * Gives shared access to the table of EcuConnectLogEntity rows, using only the generic operations
 * of BusinessTableDao.
 */
package com.zendador.cloud.platform.strategy.core.business.api.dao;

import com.zendador.cloud.platform.sdk.core.database.db.BusinessTableDao;
import com.zendador.cloud.platform.strategy.core.business.api.domain.EcuConnectLogEntity;

public class EcuConnectLogTableDao extends BusinessTableDao<EcuConnectLogEntity> {

    public static EcuConnectLogTableDao get() {
        try {
            return Inner.INSTANCE;
        } catch (Exception e) {
            return new EcuConnectLogTableDao();
        }
    }

    /**
     * The holder class is loaded on the first get() call, so the shared instance is created lazily
     * and only once.
     */
    private static class Inner{ static EcuConnectLogTableDao INSTANCE = new EcuConnectLogTableDao(); }

}
