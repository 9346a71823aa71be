/*
 * Runs the protocol database upgrade check against a stub backend and a stub car box, each on a
 * free port, with their addresses passed through system properties. The upgrade table is emptied
 * and the box client environment is switched on before the check runs. The test then waits for the
 * callback and checks how many times the action ran, the installed file's contents, the stored
 * version and the toast. The @After method stops both stubs and resets the environment, so it
 * needs both servers to have been created.
 */
package com.privobex.fawjf.sdk.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.welvivik.stubs.backend.BackendRoute;
import com.welvivik.stubs.backend.BackendServer;
import com.welvivik.stubs.carbox.CarBoxDeviceServer;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxConnection;
import com.bless.sqlite.db.assit.WhereBuilder;
import com.zendador.cloud.platform.sdk.core.database.db.BusinessTableDao;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.dao.UpgradeInfoTableDao;
import com.zendador.cloud.platform.strategy.core.domain.upgrade.UpgradeInfoEntity;
import com.zendador.sdk.update.UpdateType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

/** RX13: the protocol database check downloads the newest database, installs it, reloads the box and then runs the action once. */
@RunWith(RobolectricTestRunner.class)
public class CarBoxProtocolUpgradeHelperTest {

    private BackendServer backend;
    private CarBoxDeviceServer box;

    @After
    public void stop() throws Exception {
        backend.stop();
        box.stop();
        System.clearProperty(BackendRoute.PROPERTY);
        BoxClientConfig.getInstance().setEnvironment(false, false, null);
    }

    @Test
    public void installsTheNewestDatabaseAndReloadsTheBox() throws Exception {
        backend = new BackendServer(Paths.get("../stubs/data/backend.json")).start(0);
        System.setProperty(BackendRoute.PROPERTY, backend.url());
        box = CarBoxDeviceServer.start("../stubs/data/vehicle.json", 0);
        System.setProperty(CarBoxConnection.ADDRESS_PROPERTY, box.getAddress());
        Application app = RuntimeEnvironment.getApplication();
        BusinessTableDao.init(app);
        // Deleting every upgrade record leaves no stored protocol database version to compare with
        // the server's.
        UpgradeInfoTableDao.getInstance().delete(WhereBuilder.create(UpgradeInfoEntity.class));
        BoxClientConfig.getInstance().setEnvironment(true, false, null);
        AtomicInteger actions = new AtomicInteger();

        new CarBoxProtocolUpgradeHelper(app).checkUpdate(o -> actions.incrementAndGet());
        // Up to 400 rounds of 25 ms, about 10 s in all, idling the main looper each time so
        // callbacks posted to it can run.
        for (int i = 0; i < 400 && actions.get() == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Exactly one call: a count of 2 would mean the action ran more than once.
        assertEquals(1, actions.get());
        // The installed database is read back as UTF-8 text from carbox.db in the app's files
        // directory.
        assertEquals("vehicle models 20261215", new String(Files.readAllBytes(new File(app.getFilesDir(), "carbox.db").toPath()), StandardCharsets.UTF_8));
        assertEquals("20261215", UpgradeInfoTableDao.getInstance().queryLatestUpgradeInfo(UpdateType.ProtocolConfigDataBase).getVersion());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("installed"));
    }
}
