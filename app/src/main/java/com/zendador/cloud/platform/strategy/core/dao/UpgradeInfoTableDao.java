/*
 * Reads and writes rows of downloaded releases through one shared instance. saveDownload stores a
 * new row stamped with the current time. queryLatestUpgradeInfo returns the row of a type that has
 * the largest create time.
 */
package com.zendador.cloud.platform.strategy.core.dao;

import com.bless.sqlite.db.assit.QueryBuilder;
import com.zendador.cloud.platform.sdk.core.database.db.BusinessTableDao;
import com.zendador.cloud.platform.strategy.core.domain.upgrade.DefaultUpdateOptions;
import com.zendador.cloud.platform.strategy.core.domain.upgrade.UpgradeInfoEntity;
import com.zendador.sdk.update.UpdateInfoEntity;
import com.zendador.sdk.update.UpdateType;

import java.io.File;
import java.util.List;

/** The downloaded releases, newest last. */
public class UpgradeInfoTableDao extends BusinessTableDao<UpgradeInfoEntity> {
    private static final UpgradeInfoTableDao INSTANCE = new UpgradeInfoTableDao();

    public static UpgradeInfoTableDao getInstance() {
        return INSTANCE;
    }

    /**
     * Sorts the type's rows by create_time_ descending, then by entityId descending, so two rows
     * saved in the same millisecond still give one result; null when the type has no rows.
     */
    public UpgradeInfoEntity queryLatestUpgradeInfo(UpdateType type) {
        List<UpgradeInfoEntity> list = query(QueryBuilder.create(UpgradeInfoEntity.class)
                .whereEquals("update_type_", type.name()).appendOrderDescBy("create_time_").appendOrderDescBy("entityId"));
        return list.isEmpty() ? null : list.get(0);
    }

    /** Records a finished download and returns the record. */
    public UpgradeInfoEntity saveDownload(DefaultUpdateOptions options, UpdateInfoEntity info, File file) {
        UpgradeInfoEntity entity = new UpgradeInfoEntity();
        entity.setUpdateType(options.getUpdateType().name());
        entity.setFilePath(file.getAbsolutePath());
        // setUpdateInfo also copies the release version into the row, and
        // DefaultUpdateOptions.getCurrentVersion reads that version back.
        entity.setUpdateInfo(info);
        entity.setCreateTime(System.currentTimeMillis());
        save(entity);
        return entity;
    }
}
