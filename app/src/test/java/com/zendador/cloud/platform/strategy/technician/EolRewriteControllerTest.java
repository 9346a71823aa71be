/*
 * Runs the EOL rewrite controller against a local backend server and a car-box device server, with
 * the first OBD ECU connected in start. The test downloads a file by its URL key and checks that
 * it landed in the app's eol/cache directory. It then builds an EolFileEntity pointing at that
 * file, selects it and starts the rewrite, expecting a successful model in the WRITING state.
 * Every controller call yields an Observable that await runs on the io scheduler while it pumps
 * the main looper, so results posted to the main thread still arrive.
 */
package com.zendador.cloud.platform.strategy.technician;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Looper;

import com.google.gson.Gson;
import com.welvivik.stubs.backend.BackendRoute;
import com.welvivik.stubs.backend.BackendServer;
import com.welvivik.stubs.carbox.CarBoxDeviceServer;
import com.zendador.cloud.platform.sdk.ZendaDorSDK;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxConnection;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxManager;
import com.zendador.cloud.platform.sdk.carbox.core.result.VehicleInfoJsonResult;
import com.zendador.cloud.platform.sdk.service.api.repository.ApiServiceBuilder;
import com.zendador.cloud.platform.strategy.core.business.api.domain.EolFileEntity;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiEolRewriteController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.EolRewriteDataModel;
import com.zendador.sdk.knife.loader.Knife$$StrategyTechnician$$ControllerLoader;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/** ST2: an EOL file downloaded from the backend is selected, checked, staged and written to the ECU through the box. */
@RunWith(RobolectricTestRunner.class)
public class EolRewriteControllerTest {

    private BackendServer backend;
    private CarBoxDeviceServer box;

    @Before
    public void start() throws Exception {
        backend = new BackendServer(Paths.get("../stubs/data/backend.json")).start(0);
        System.setProperty(BackendRoute.PROPERTY, backend.url());
        box = CarBoxDeviceServer.start(new File("../stubs/data/vehicle.json").getPath(), 0);
        System.setProperty(CarBoxConnection.ADDRESS_PROPERTY, box.getAddress());
        // Both addresses are in system properties before the SDK is initialized and the loader
        // registered.
        ZendaDorSDK.getInstance().init(RuntimeEnvironment.getApplication());
        ZendaDorSDK.getInstance().setApiServiceBuilder(ApiServiceBuilder.create());
        ControllerSupportWrapper.register(Knife$$StrategyTechnician$$ControllerLoader.class);
        // Searching "obd" and connecting the first protocol of the first vehicle gives the rewrite
        // an ECU. Setup fails if enOK is false.
        VehicleInfoJsonResult vehicles = CarBoxManager.getInstance().getEcuAction().searchVehicleModel("obd").execute();
        assertTrue(CarBoxManager.getInstance().getEcuAction().connectSearchEcu(vehicles.infos.get(0).protocols.get(0)).execute().enOK);
    }

    @After
    public void stop() throws Exception {
        // Disconnects while the box still runs, then stops the box and the backend and clears its
        // property.
        CarBoxManager.getInstance().getAssistantAction().disconnect().execute();
        box.stop();
        System.clearProperty(BackendRoute.PROPERTY);
        backend.stop();
    }

    /**
     * Subscribes on the io scheduler and keeps either the value or the error in one reference. It
     * tries up to 500 rounds of idling the main looper and sleeping 10 ms, about five seconds. It
     * then fails with no answer or with the Throwable named, and otherwise returns the value cast
     * to T.
     */
    private static <T> T await(Observable<T> observable) {
        AtomicReference<Object> answer = new AtomicReference<>();
        // The loop stops at the first non-null item, so a stream that emits several items returns
        // whichever is in the reference at that moment.
        observable.subscribeOn(Schedulers.io()).subscribe(answer::set, answer::set);
        for (int i = 0; i < 500 && answer.get() == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (answer.get() == null || answer.get() instanceof Throwable) {
            fail(String.valueOf(answer.get()));
        }
        @SuppressWarnings("unchecked")
        T t = (T) answer.get();
        return t;
    }

    @Test
    public void downloadedFileIsCheckedAndWritten() {
        RmiEolRewriteController controller = ControllerSupportWrapper.getController("eolRewriteController");
        EolRewriteDataModel request = new EolRewriteDataModel();
        request.setFileUrl("eol-1");
        request.setFileName("EDC17CV44_J6P_V2.hex");
        EolRewriteDataModel downloaded = await(controller.downloadEolFile(request).get());
        assertTrue(downloaded.getMessage(), downloaded.isSuccessful());

        // The download is expected under files/eol/cache with the requested file name. The path
        // built here must match it.
        File file = new File(new File(RuntimeEnvironment.getApplication().getFilesDir(), "eol/cache"), "EDC17CV44_J6P_V2.hex");
        assertTrue(file.isFile());
        // Built from JSON, so only fileName and sysFileName are set. sysFileName is the absolute
        // path of the downloaded file.
        EolFileEntity entity = new Gson().fromJson("{\"fileName\":\"EDC17CV44_J6P_V2.hex\",\"sysFileName\":\"" + file.getAbsolutePath() + "\"}", EolFileEntity.class);
        // take(1) completes the selection stream after its first model, so await has one value to
        // wait for before the rewrite starts.
        await(controller.selectEolFile(entity).get().take(1));
        EolRewriteDataModel written = await(controller.startRewrite().get());
        assertTrue(written.getMessage(), written.isSuccessful());
        // Starting leaves the model successful in the WRITING state, not in a finished one.
        assertEquals(EolRewriteDataModel.OperationState.WRITING, written.getOperationState());
    }
}
