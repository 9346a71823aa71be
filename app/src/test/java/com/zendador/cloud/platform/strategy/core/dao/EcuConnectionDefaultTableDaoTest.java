package com.zendador.cloud.platform.strategy.core.dao;

import static org.junit.Assert.assertEquals;

import com.bless.sqlite.db.assit.WhereBuilder;
import com.google.gson.Gson;
import com.zendador.cloud.platform.sdk.core.database.db.BusinessTableDao;
import com.zendador.cloud.platform.strategy.core.app.config.PreferenceParserImpl;
import com.zendador.cloud.platform.strategy.core.bean.StitchTypeInfo;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.domain.stitch.EcuConnectionInfoEntity;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CarBoxDataModel;
import com.zendador.sdk.knife.preferences.PreferenceSettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** ECU connection history: a repeat connection replaces its row, the list follows the connected series and model. */
@RunWith(RobolectricTestRunner.class)
public class EcuConnectionDefaultTableDaoTest {

    static CarBoxDataModel connection(String protocol, String model, String time) {
        return new Gson().fromJson("{series:'EMS',ecuModel:'EDC17',model:'" + model + "',protocol:'" + protocol
                + "',stitchGroup:'6,14',connectTime:'" + time + "'}", CarBoxDataModel.class);
    }

    @Test
    public void savesDeduplicatedHistoryAndResetsStitchGroup() {
        BusinessTableDao.init(RuntimeEnvironment.getApplication());
        PreferenceSettingsManager.init(RuntimeEnvironment.getApplication(), new PreferenceParserImpl());
        PreferenceSettings.getInstance().saveTargetInfo("stitch_group", new StitchTypeInfo(2, "6,14"));
        EcuConnectionDefaultTableDao dao = EcuConnectionDefaultTableDao.getInstance();
        dao.delete(WhereBuilder.create(EcuConnectionInfoEntity.class));
        int before = dao.queryEcuConnectList(null).size();

        dao.saveEcuConnection(connection("CAN500", "J6P", "2026-01-01 10:00:00"));
        dao.saveEcuConnection(connection("CAN500", "J6P", "2026-01-02 10:00:00"));
        dao.saveEcuConnection(connection("KWP", "J6P", "2026-01-03 10:00:00"));
        dao.saveEcuConnection(connection("CAN500", "J7", "2026-01-04 10:00:00"));

        List<EcuConnectionInfoEntity> j6p = dao.queryEcuConnectList(connection("", "J6P", ""));
        assertEquals(2, j6p.size());
        assertEquals("KWP", j6p.get(0).getProtocol());
        assertEquals(before + 3, dao.queryEcuConnectList(null).size());
        assertEquals("", PreferenceSettings.getInstance().obtainTargetInfo("stitch_group", StitchTypeInfo.class).getParams());
    }
}
