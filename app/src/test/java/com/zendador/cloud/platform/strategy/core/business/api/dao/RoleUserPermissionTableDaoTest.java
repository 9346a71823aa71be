/*
 * Checks that RoleUserPermissionTableDao stores permission rows under the logged-in user and
 * answers queries against the ECU saved as current. The test initialises the database and
 * preferences, saves a current ECU of series EMS and model EDC17, empties the table, then saves
 * two rows as one user and one row as another, asserting query results after each login. login
 * writes only a user name into the preferences, and the DAO's saves and queries then run for that
 * user.
 */
package com.zendador.cloud.platform.strategy.core.business.api.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bless.sqlite.db.assit.WhereBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.DiagnoseEcuInfoCompat;
import com.zendador.cloud.platform.sdk.core.database.db.BusinessTableDao;
import com.zendador.cloud.platform.strategy.core.app.config.PreferenceParserImpl;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.api.domain.LoginInfoEntity;
import com.zendador.cloud.platform.strategy.core.business.api.domain.RoleUserPermissionEntity;
import com.zendador.cloud.platform.strategy.core.business.config.PreferenceConfigsKey;
import com.zendador.cloud.platform.strategy.core.detection.config.PowerType;
import com.zendador.sdk.knife.preferences.PreferenceSettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Permissions are stored for the logged-in user and checked against the ECU being diagnosed. */
@RunWith(RobolectricTestRunner.class)
public class RoleUserPermissionTableDaoTest {

    /**
     * Sets the current user by saving a login record that holds only the name.
     */
    static void login(String userName) {
        LoginInfoEntity login = new LoginInfoEntity();
        login.userName = userName;
        PreferenceSettings.getInstance().saveTargetInfo(PreferenceConfigsKey.CURRENT_USER_LOGIN_INFO, login);
    }

    @Test
    public void permissionsFollowUserAndCurrentEcu() {
        // The database and the preference manager must both be initialised before any DAO or
        // PreferenceSettings call.
        BusinessTableDao.init(RuntimeEnvironment.getApplication());
        PreferenceSettingsManager.init(RuntimeEnvironment.getApplication(), new PreferenceParserImpl());
        Gson gson = new Gson();
        // This saved ECU, series EMS and model EDC17, is the one the power-type queries below are
        // matched against.
        PreferenceSettings.getInstance().saveTargetInfo(gson.fromJson("{ecuSeries:'EMS',ecuModel:'EDC17'}", DiagnoseEcuInfoCompat.class));
        List<RoleUserPermissionEntity> rows = gson.fromJson("[{read:0,ecuSeries:'EMS',ecuModel:'EDC17',module:'Ini'},"
                + "{read:0,ecuSeries:'EMS',ecuModel:'MD1',module:'DtcCode'}]", new TypeToken<List<RoleUserPermissionEntity>>() {
        }.getType());
        RoleUserPermissionTableDao dao = RoleUserPermissionTableDao.get();
        // An empty where clause over the entity class deletes every row, so the counts below start
        // from zero on each run.
        dao.delete(WhereBuilder.create(RoleUserPermissionEntity.class));

        login("zhang");
        assertEquals(2, dao.save(rows));
        // Both saved rows have read 0, so no security permission yet; the later row with read 2
        // turns this to true.
        assertFalse(dao.hasSecurityPermissions());
        // The Ini row matches the current ECU (EMS, EDC17) and is found; the DtcCode row is stored
        // only for model MD1, so the next query returns null.
        assertEquals("Ini", gson.toJsonTree(dao.queryPowerTypePermission(PowerType.Ini)).getAsJsonObject().get("module").getAsString());
        assertNull(dao.queryPowerTypePermission(PowerType.DtcCode));
        // With only the model MD1 given, the first user's DtcCode row matches.
        assertTrue(dao.hasPermission(null, "MD1", null, null, null));

        login("li");
        // The same query for the second user fails, because rows are kept per user.
        assertFalse(dao.hasPermission(null, "MD1", null, null, null));
        assertEquals(1, dao.save(gson.<List<RoleUserPermissionEntity>>fromJson("[{read:2,module:'Ini'}]",
                new TypeToken<List<RoleUserPermissionEntity>>() {
                }.getType())));
        assertTrue(dao.hasSecurityPermissions());
        // The table keeps both users' rows: two from the first and one from the second.
        assertEquals(3, dao.queryCount());
    }
}
