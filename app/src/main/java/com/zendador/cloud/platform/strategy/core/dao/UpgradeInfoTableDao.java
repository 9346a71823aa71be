package com.zendador.cloud.platform.strategy.core.dao;

import com.bless.sqlite.db.assit.QueryBuilder;
import com.zendador.cloud.platform.sdk.core.database.db.BusinessTableDao;
import com.zendador.cloud.platform.strategy.core.domain.upgrade.UpgradeInfoEntity;
import com.zendador.sdk.update.UpdateType;

import java.util.List;

/** The downloaded releases, newest last. */
public class UpgradeInfoTableDao extends BusinessTableDao<UpgradeInfoEntity> {
    private static final UpgradeInfoTableDao INSTANCE = new UpgradeInfoTableDao();

    public static UpgradeInfoTableDao getInstance() {
        return INSTANCE;
    }

    public UpgradeInfoEntity queryLatestUpgradeInfo(UpdateType type) {
        List<UpgradeInfoEntity> list = query(QueryBuilder.create(UpgradeInfoEntity.class)
                .whereEquals("update_type_", type.name()).appendOrderDescBy("create_time_").appendOrderDescBy("entityId"));
        return list.isEmpty() ? null : list.get(0);
    }
}
