/*
 * Stores CAN filter settings keyed by CAN id. Saving a setting whose CAN id is already stored
 * reuses that row's entity id rather than creating a new id.
 */
package com.zendador.cloud.platform.strategy.core.dao;

import com.bless.sqlite.db.assit.QueryBuilder;
import com.zendador.cloud.platform.sdk.core.database.db.BusinessTableDao;
import com.zendador.cloud.platform.strategy.core.domain.CanFilterSettingsInfoEntity;

import java.util.List;

public class CanFilterTableDao extends BusinessTableDao<CanFilterSettingsInfoEntity> {

    private static class Inner {
        static CanFilterTableDao INSTANCE = new CanFilterTableDao();
    }

    public static CanFilterTableDao get(){
        try {
            return  Inner.INSTANCE;
        }catch (Exception e){
        }
        return new CanFilterTableDao();
    }

    public CanFilterSettingsInfoEntity queryByCanId(String canId){
        QueryBuilder<CanFilterSettingsInfoEntity> builder = new QueryBuilder<>(CanFilterSettingsInfoEntity.class);
        builder.whereEquals("can_id_",canId);

        List<CanFilterSettingsInfoEntity> result = query(builder);
        // Returns only the first match, or null when nothing matches.
        return result != null && result.size() > 0 ? result.get(0) : null;
    }

    @Override
    public long save(CanFilterSettingsInfoEntity entity) {
        // A null entity is rejected with -1 before any query runs.
        if(entity == null){
            return -1;
        }

        // An entity with an id of zero or below takes the id of the stored row with the same CAN
        // id. If there is no such row, it takes the CAN id's hashCode; for example, "123" gives
        // 48690.
        if(entity.getEntityId() <= 0){
            CanFilterSettingsInfoEntity oldEntity = queryByCanId(entity.getCanId());
            if(oldEntity != null){
                entity.setEntityId(oldEntity.getEntityId());
            }else {
                entity.setEntityId(entity.getCanId().hashCode());
            }
        }

        return super.save(entity);
    }
}
