/*
 * Each test starts from a target ECU, assembly style and task code stored in preferences, runs one
 * tracker, and then counts log rows that match every expected column. The ECU-connect tracker
 * writes its row on construction. The EOL-rewrite tracker writes its row when save is called with
 * the outcome. A count of exactly one shows that a single row carries all the combined values.
 */
package com.zendador.cloud.platform.strategy.core.modules.components.collector.tracker;

import static org.junit.Assert.assertEquals;

import com.bless.sqlite.db.assit.QueryBuilder;
import com.bless.sqlite.db.assit.WhereBuilder;
import com.google.gson.Gson;
import com.zendador.cloud.platform.sdk.ZendaDorSDK;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.DiagnoseEcuInfoCompat;
import com.zendador.cloud.platform.strategy.core.app.config.PreferenceParserImpl;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.api.dao.EcuConnectLogTableDao;
import com.zendador.cloud.platform.strategy.core.business.api.dao.EolRewriteLogTableDao;
import com.zendador.cloud.platform.strategy.core.business.api.domain.EcuConnectLogEntity;
import com.zendador.cloud.platform.strategy.core.business.api.domain.EolRewriteLogEntity;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CarBoxDataModel;
import com.zendador.cloud.platform.strategy.core.modules.components.collector.tools.TaskCodeManager;
import com.zendador.sdk.knife.preferences.PreferenceSettingsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** CO17: the ECU-connect and EOL-rewrite trackers write one log row from the target ECU, preferences and outcome. */
@RunWith(RobolectricTestRunner.class)
public class TrackerLogTest {

    /**
     * Runs before each test. The SDK and the preference manager are initialised before the saves,
     * so both trackers read the same target data.
     */
    @Before
    public void setUp() {
        ZendaDorSDK.getInstance().init(RuntimeEnvironment.getApplication());
        PreferenceSettingsManager.init(RuntimeEnvironment.getApplication(), new PreferenceParserImpl());
        // Gson parses this relaxed JSON, with single quotes and unquoted names, into the ECU info.
        // Its vin and assemblyStyle 1 reappear in the connect query, and its ecuModel EDC17
        // reappears in the EOL query.
        PreferenceSettings.getInstance().saveTargetInfo(new Gson().fromJson(
                "{vin:'LFWSRXRJ1M1000001',ecuSeries:'EMS',ecuModel:'EDC17',assemblyStyle:1}", DiagnoseEcuInfoCompat.class));
        // "6x4" is expected back as the row's vehicleStyle.
        PreferenceSettings.getInstance().saveTargetInfo("Assembly", "6x4");
        // "WO-1" is expected back as the row's taskCode.
        TaskCodeManager.getInstance().saveTaskCode("WO-1");
    }

    @Test
    public void ecuConnectionIsLogged() {
        CarBoxDataModel model = new CarBoxDataModel();
        // An unsuccessful connection must be logged with ecuIsSuccess false.
        model.setSuccessful(false);
        // The connect tracker needs no further call; building it is enough to write the row.
        new EcuConnectTracker(model);

        // All conditions are ANDed, so a row with any one value wrong is not counted. remote false
        // is expected even though the test never sets it.
        WhereBuilder where = WhereBuilder.create(EcuConnectLogEntity.class).equals("vin", "LFWSRXRJ1M1000001")
                .andEquals("ecuIsSuccess", false).andEquals("taskCode", "WO-1").andEquals("vehicleStyle", "6x4")
                .andEquals("remote", false).andEquals("assemblyStyle", 1);
        assertEquals(1, EcuConnectLogTableDao.get().queryCount(QueryBuilder.create(EcuConnectLogEntity.class).where(where)));
    }

    @Test
    public void eolRewriteIsLoggedWithOutcome() {
        // Only the file's name, EDC17_V2.hex, is expected in the row, not its directory.
        EolRewriteTracker tracker = new EolRewriteTracker(new File("/sdcard/eol/EDC17_V2.hex"));
        // save(true) writes the row with the outcome passed in.
        tracker.save(true);

        // ecuModel comes from the target info saved in setUp. source 1 and the empty barcode are
        // values the tracker fills in itself.
        WhereBuilder where = WhereBuilder.create(EolRewriteLogEntity.class).equals("fileName", "EDC17_V2.hex")
                .andEquals("success", true).andEquals("source", 1).andEquals("ecuModel", "EDC17").andEquals("barcode", "");
        assertEquals(1, EolRewriteLogTableDao.get().queryCount(QueryBuilder.create(EolRewriteLogEntity.class).where(where)));
    }
}
