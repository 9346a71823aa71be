/*
 * Checks that the technician detection menu sets its isFirst flag when no upgrade record and only
 * a default box-info entry are stored. Global state is prepared in a fixed order before the
 * activity is built: database, preference parser, controller loader, then the stored records, and
 * the backend route property last.
 */
package com.zendador.cloud.platform.strategy.technician.ui.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bless.sqlite.db.assit.WhereBuilder;
import com.welvivik.stubs.backend.BackendRoute;
import com.zendador.cloud.platform.sdk.core.database.db.BusinessTableDao;
import com.zendador.cloud.platform.strategy.core.app.config.PreferenceParserImpl;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.dao.UpgradeInfoTableDao;
import com.zendador.cloud.platform.strategy.core.domain.upgrade.UpgradeInfoEntity;
import com.zendador.cloud.platform.strategy.technician.domain.CarBoxInfoSettingsPreferencesFactory;
import com.zendador.sdk.knife.loader.Knife$$StrategyTechnician$$ControllerLoader;
import com.zendador.sdk.knife.preferences.PreferenceSettingsManager;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ST10: before any box has told its hardware, the detection menu's firmware check takes the first-upgrade path. */
@RunWith(RobolectricTestRunner.class)
public class UnknownBoxHardwareMenuTest {

    @After
    public void clear() {
        // The property is JVM-wide, so it is removed to keep the unreachable route out of later
        // tests.
        System.clearProperty(BackendRoute.PROPERTY);
    }

    @Test
    public void firmwareCheckTakesTheFirstUpgradePath() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BusinessTableDao.init(app);
        PreferenceSettingsManager.init(app, new PreferenceParserImpl());
        ControllerSupportWrapper.register(Knife$$StrategyTechnician$$ControllerLoader.class);
        // A WhereBuilder for UpgradeInfoEntity with no condition added clears the upgrade records
        // an earlier test may have left.
        UpgradeInfoTableDao.getInstance().delete(WhereBuilder.create(UpgradeInfoEntity.class));
        // A freshly constructed Info overwrites any box details stored under this key before.
        PreferenceSettings.getInstance().saveTargetInfo(CarBoxInfoSettingsPreferencesFactory.KEY, new CarBoxInfoSettingsPreferencesFactory.Info());
        // no update server answers here, so the menu's background update check downloads nothing
        System.setProperty(BackendRoute.PROPERTY, "http://127.0.0.1:1");
        DefaultTechnicianDetectionMenuActivity activity = Robolectric.buildActivity(DefaultTechnicianDetectionMenuActivity.class).setup().get();
        // Polls up to 200 rounds, running queued main-thread tasks and then sleeping 25 ms, about
        // five seconds of real time; it stops early once isFirst is set.
        for (int i = 0; i < 200 && !activity.isFirst; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(activity.isFirst);
    }
}
