/*
 * Exercises the VHG parameter test and speed-args controllers against a local backend server and a
 * car box device server, both started before each test from JSON data files on ports the system
 * picks. Each test first connects a vehicle through VHGTechnicianBackendTest.connectVhg, then
 * drives controllers looked up by name from ControllerSupportWrapper or constructed directly.
 * Asynchronous results go through await, which runs the observable on the io scheduler while
 * pumping the main looper. Teardown stops both websocket helpers and clears the cached vehicle and
 * system properties, since these singletons and properties outlive one test.
 */
package com.zendador.cloud.platform.vhg.technician;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvivik.stubs.backend.BackendRoute;
import com.welvivik.stubs.backend.BackendServer;
import com.welvivik.stubs.carbox.CarBoxDeviceServer;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxConnection;
import com.privobex.fawjf.sdk.framework.controller.ini.VHGSpeedArgsControllerImpl;
import com.zendador.cloud.platform.sdk.ZendaDorSDK;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ini.IniInfoEntity;
import com.zendador.cloud.platform.sdk.service.api.repository.ApiServiceBuilder;
import com.zendador.cloud.platform.strategy.core.config.WorkConditionOption;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.parameter.ParameterMonitorInfoItemEntity;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiParameterTestController;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiTestTemplateController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.IniInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.ParameterTestDataModel;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.framework.activities.DefaultParameterCurveChartTestActivity;
import com.zendador.cloud.platform.strategy.core.widget.test.TestTemplateParameterPanel;
import com.zendador.cloud.platform.vhg.technician.tools.MonitorWebSocketHelper;
import com.zendador.cloud.platform.vhg.technician.tools.VHGCacheManager;
import com.zendador.cloud.platform.vhg.technician.tools.WebSocketHelper;
import com.zendador.sdk.knife.loader.Knife$$VHGTechnician$$ControllerLoader;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/** VH4, RX9: the VHG parameter test with work conditions and the VHG speed args, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VHGDetectionControllersTest {

    private BackendServer server;
    private CarBoxDeviceServer box;

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets the system choose a free port, so the route property is taken from url()
        // afterwards rather than from a fixed value; the data paths are relative to the working
        // directory.
        server = new BackendServer(Paths.get("../stubs/data/backend.json")).start(0);
        System.setProperty(BackendRoute.PROPERTY, server.url());
        // The box server likewise gets a free port and reports its real address through
        // getAddress.
        box = CarBoxDeviceServer.start(new File("../stubs/data/vehicle.json").getPath(), 0);
        System.setProperty(CarBoxConnection.ADDRESS_PROPERTY, box.getAddress());
        ZendaDorSDK.getInstance().init(RuntimeEnvironment.getApplication());
        ZendaDorSDK.getInstance().setApiServiceBuilder(ApiServiceBuilder.create());
        // Registering the VHGTechnician loader precedes every getController lookup by name in
        // these tests.
        ControllerSupportWrapper.register(Knife$$VHGTechnician$$ControllerLoader.class);
    }

    @After
    public void stopBackend() throws Exception {
        // Both websocket helpers are stopped before the servers they connect to are shut down.
        WebSocketHelper.getInstance().stop();
        MonitorWebSocketHelper.get().stop();
        VHGCacheManager.getInstance().setVehicleEntity(null);
        System.clearProperty(CarBoxConnection.ADDRESS_PROPERTY);
        System.clearProperty(BackendRoute.PROPERTY);
        box.stop();
        server.stop();
    }

    private static <T> T await(Observable<T> observable) {
        AtomicReference<Object> answer = new AtomicReference<>();
        // subscribeOn moves the work off the test thread, and both onNext and onError write into
        // the same reference, so either a value or a Throwable ends the wait.
        observable.subscribeOn(Schedulers.io()).subscribe(answer::set, answer::set);
        // Up to 500 rounds of running queued main-thread tasks and sleeping 10 ms, roughly five
        // seconds in all.
        for (int i = 0; i < 500 && answer.get() == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Still null means the five seconds ran out; a Throwable means the observable failed;
        // either ends the test with its string as the message.
        if (answer.get() == null || answer.get() instanceof Throwable) {
            fail(String.valueOf(answer.get()));
        }
        @SuppressWarnings("unchecked")
        T t = (T) answer.get();
        return t;
    }

    /** Connects the VHG and opens the parameter test screen: its template panel, once it lists the vehicle's three parameters. */
    private static TestTemplateParameterPanel parameterPanel() throws Exception {
        VHGTechnicianBackendTest.connectVhg();
        DefaultParameterCurveChartTestActivity activity = Robolectric.buildActivity(DefaultParameterCurveChartTestActivity.class).setup().get();
        // Polls every 20 ms; take(1) completes the wait on the first tick where the panel view
        // exists.
        await(Observable.interval(20, TimeUnit.MILLISECONDS).filter(i -> activity.findViewById(R.id.test_template_parameter_panel) != null).take(1));
        TestTemplateParameterPanel panel = activity.findViewById(R.id.test_template_parameter_panel);
        // The panel's last child is taken as its parameter list.
        ListView list = (ListView) panel.getChildAt(panel.getChildCount() - 1);
        // Three list items is the count this test expects for the vehicle's parameters, so the
        // panel is returned only once the list is filled.
        await(Observable.interval(20, TimeUnit.MILLISECONDS).filter(i -> list.getAdapter().getCount() == 3).take(1));
        return panel;
    }

    /** VH4: the parameter test screen lists the vehicle's parameters with the work conditions and their ranges; a tick picks one parameter. */
    @Test
    public void parametersWithWorkConditionsAndTheirRanges() throws Exception {
        TestTemplateParameterPanel panel = parameterPanel();
        // Child 2 holds the ranges text, which fills asynchronously, so the test waits until it is
        // non-empty before asserting.
        TextView ranges = (TextView) panel.getChildAt(2);
        await(Observable.interval(20, TimeUnit.MILLISECONDS).filter(i -> ranges.length() > 0).take(1));
        assertEquals(View.VISIBLE, panel.getChildAt(1).getVisibility());
        RmiTestTemplateController controller = ControllerSupportWrapper.getController("testTemplateController");
        assertEquals(WorkConditionOption.ON, controller.$model().getWorkConditionOption());
        assertEquals(2, controller.$model().getWorkConditionRangeList().size());

        // Ticks the parameter with sid 1, as the monitor test's loop over sids shows; one tick
        // gives exactly one selected item.
        panel.selectParameter(1, true);
        assertEquals(1, controller.$model().getSelectedParamItems().size());
    }

    /** VH4: the ticked parameters are monitored by the VHG, their values (changing) come over the monitor socket; stop ends it, a take-over closes that socket. */
    @Test
    public void monitorRunsOnTheVhg() throws Exception {
        TestTemplateParameterPanel panel = parameterPanel();
        // Ticks sids 1, 5 and 6, matching the three infos each sample must carry below.
        for (int sid : new int[]{1, 5, 6}) {
            panel.selectParameter(sid, true);
        }
        RmiParameterTestController controller = ControllerSupportWrapper.getController("parameterTestController");
        ParameterTestDataModel started = await(controller.start().get());
        assertTrue(started.getMessage(), started.isSuccessful());
        // Every 200 ms a recording snapshot is taken synchronously, samples without all three
        // infos are skipped, and each is mapped to its sid-6 value or an empty string; distinct
        // then take(2) needs two different values, which shows the value changes, and
        // toList().toObservable() gives await one list.
        List<String> speeds = await(Observable.interval(200, TimeUnit.MILLISECONDS).map(i -> controller.recording().execute())
                .filter(sample -> sample.getInfos() != null && sample.getInfos().size() == 3).map(sample -> {
                    for (ParameterMonitorInfoItemEntity info : sample.getInfos()) {
                        if (info.sid == 6) {
                            return info.value;
                        }
                    }
                    return "";
                }).distinct().take(2).toList().toObservable());
        // An empty string from a sample lacking sid 6 would fail here, as would any value outside
        // the listed series.
        assertTrue(speeds.toString(), Arrays.asList("0", "18", "36", "52", "47").containsAll(speeds));

        assertTrue(await(controller.stop().get()).isSuccessful());
        // After stop the monitor socket is closed and a snapshot carries no infos.
        assertFalse(MonitorWebSocketHelper.get().isConnected());
        assertNull(controller.recording().execute().getInfos());

        // Restarting and waiting for the monitor socket prepares the take-over check.
        await(controller.start().get());
        await(Observable.interval(20, TimeUnit.MILLISECONDS).filter(i -> MonitorWebSocketHelper.get().isConnected()).take(1));
        // A second client on the same vehicle's switchtype path is the take-over; the monitor
        // socket must then disconnect.
        WebSocket other = new OkHttpClient().newWebSocket(new Request.Builder()
                .url(server.url().replace("http", "ws") + "/api/switchtype/T880001").build(), new WebSocketListener() {
        });
        await(Observable.interval(20, TimeUnit.MILLISECONDS).filter(i -> !MonitorWebSocketHelper.get().isConnected()).take(1));
        other.close(1000, null);
    }

    /** RX9: the speed args of a VHG vehicle are read and written over its websocket; only "speedArgs" entries show, a vehicle without INI data has none. */
    @Test
    public void speedArgsOverTheWebsocket() throws Exception {
        VHGTechnicianBackendTest.connectVhg();
        VHGSpeedArgsControllerImpl controller = new VHGSpeedArgsControllerImpl();
        // Reads the speed args of the connected vehicle; exactly one entry is expected.
        IniInfoDataModel read = await(controller.readIniInfo().get());
        assertTrue(read.getMessage(), read.isSuccessful());
        assertEquals(1, read.getInfos().size());
        IniInfoEntity speedLimit = read.getInfos().get(0);
        // The entry is changed, written back as a one-element list, and read again to check the
        // server kept the new value.
        speedLimit.value = "80";
        assertTrue(await(controller.writeIniInfo(Collections.singletonList(speedLimit)).get()).isSuccessful());
        assertEquals("80", await(controller.readIniInfo().get()).getInfos().get(0).value);

        // Reconnecting to this other VIN through entry 0 selects a vehicle whose read must fail
        // with this exact message.
        VHGTechnicianBackendTest.connectVhg("LFWVHG00000000003", 0);
        IniInfoDataModel none = await(controller.readIniInfo().get());
        assertFalse(none.isSuccessful());
        assertEquals("当前控制器暂不支持此操作，如需写入请切换连接仪表控制器", none.getMessage());
    }
}
