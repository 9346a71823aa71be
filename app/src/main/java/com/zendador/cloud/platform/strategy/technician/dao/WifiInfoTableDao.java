package com.zendador.cloud.platform.strategy.technician.dao;

import com.bless.sqlite.db.assit.QueryBuilder;
import com.zendador.cloud.platform.sdk.core.database.db.BusinessTableDao;
import com.zendador.cloud.platform.strategy.technician.domain.wifi.WifiInfoEntity;

import java.util.List;

/** Saved Wi-Fi networks, one row a network name: a save replaces the row of the same name. */
public class WifiInfoTableDao extends BusinessTableDao<WifiInfoEntity> {

    private static class Inner {
        static WifiInfoTableDao INSTANCE = new WifiInfoTableDao();
    }

    public static WifiInfoTableDao get() {
        return Inner.INSTANCE;
    }

    /** The network saved under the name, preferring the row of the same access point (bssid) if there is one. */
    public WifiInfoEntity queryBySSID(String bssid, String name) {
        if (bssid != null) {
            List<WifiInfoEntity> same = query(new QueryBuilder<>(WifiInfoEntity.class).whereEquals("name_", name).whereEquals("bssid_", bssid));
            if (!same.isEmpty()) {
                return same.get(0);
            }
        }
        List<WifiInfoEntity> result = query(new QueryBuilder<>(WifiInfoEntity.class).whereEquals("name_", name));
        return result.isEmpty() ? null : result.get(0);
    }

    @Override
    public long save(WifiInfoEntity entity) {
        if (entity.getEntityId() <= 0) {
            List<WifiInfoEntity> old = query(new QueryBuilder<>(WifiInfoEntity.class).whereEquals("name_", entity.getName()));
            if (!old.isEmpty()) {
                entity.setEntityId(old.get(0).getEntityId());
            }
        }
        return super.save(entity);
    }
}
