/*
 * Robolectric tests that run the expert and technician sides of a remote session in one process.
 * Setup initialises the SDK and preferences, starts stub backend and box servers, and turns every
 * outgoing Conversation text into a RemoteMessage in the sent queue. It also switches remote mode
 * on and holds the expert controllers before the technician home opens. Each test starts an expert
 * operation, then relay carries the request over and the answer back through Conversation.receive;
 * askTechnician wraps that round trip. endSession undoes the shared state: the home is destroyed,
 * remote mode turned off, the conversation and box link closed, the properties cleared and the
 * servers stopped.
 */
package com.privobex.fawjf.sdk.framework.mvp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bless.router.Router;
import com.welvivik.stubs.backend.BackendRoute;
import com.welvivik.stubs.backend.BackendServer;
import com.welvivik.stubs.carbox.CarBoxDeviceServer;
import com.zendador.cloud.platform.sdk.ZendaDorSDK;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxConnection;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxManager;
import com.zendador.cloud.platform.sdk.carbox.protocol.config.DtcType;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.DiagnoseEcuInfoCompat;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.code.CodeInfoEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ini.IniInfoEntity;
import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.sdk.service.api.repository.ApiServiceBuilder;
import com.zendador.cloud.platform.strategy.core.app.config.PreferenceParserImpl;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.bridge.RemoteAgency;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.config.WorkConditionOption;
import com.zendador.cloud.platform.strategy.core.domain.obdInfo.ValueFormData;
import com.zendador.cloud.platform.strategy.core.framework.controller.DtcControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiCarBoxController;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiCodeInfoController;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiDtcController;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiIniInfoController;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiParameterTestController;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiTestTemplateController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CarBoxDataModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.IniInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.ParameterMonitorDataModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.TestTemplateDataModel;
import com.zendador.cloud.platform.strategy.core.framework.msg.domain.Conversation;
import com.zendador.cloud.platform.strategy.core.helper.DeviceConnectHelper;
import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.AbstractCurveChartTestControllerImpl;
import com.zendador.sdk.knife.loader.Knife$$StrategyExpert$$ControllerLoader;
import com.zendador.sdk.knife.preferences.PreferenceSettingsManager;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;
import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.helper.FawjsRouterHelper;
import com.privobex.fawjf.sdk.ui.activities.ObdInfoActivity;
import com.privobex.fawjf.sdk.ui.activities.VehicleDiagnoseActivity;
import com.privobex.fawjf.sdk.ui.activities.VehicleEcuSwitchActivity;
import com.privobex.fawjf.sdk.ui.activities.YqDtcItemActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * ST14 in remote assistance, both devices in this process: the expert's controllers (as its SDK start registers them)
 * ask, the technician's app$home answers from its box, and the test hands each message on as the relay does. CO3 the
 * expert's OBD info screen shows the technician's basic info; CO8 the expert reads and writes the INI info (ST7: its
 * coding); RX8 the expert's DTC clear; CO4/CO5 the expert's parameter list and a monitored value; RX7 the expert's ECU list (ST14: the
 * technician's read's own, whatever its ECU switch screen reads meanwhile), and the connect run by the technician's
 * ECU switch screen; the expert's back there closes the technician's, as its back on a one-key DTC item does.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpertSessionTest {

    /**
     * Every message Conversation sends, from either side, lands here in order. relay takes
     * messages off the head and drops any that don't match.
     */
    private final BlockingQueue<RemoteMessage> sent = new LinkedBlockingQueue<>();
    private BackendServer server;
    private CarBoxDeviceServer box;

    @Before
    public void technicianHomeInSession() throws Exception {
        ZendaDorSDK.getInstance().init(RuntimeEnvironment.getApplication());
        PreferenceSettingsManager.init(RuntimeEnvironment.getApplication(), new PreferenceParserImpl());
        // The client type starts as Technician. Tests that build expert screens switch it to
        // Expert, and endSession sets it back.
        PreferenceSettings.getInstance().saveEnumInfo(ClientType.Technician);
        server = new BackendServer(Paths.get("../stubs/data/backend.json")).start(0);
        System.setProperty(BackendRoute.PROPERTY, server.url());
        ZendaDorSDK.getInstance().setApiServiceBuilder(ApiServiceBuilder.create());
        box = CarBoxDeviceServer.start(new File("../stubs/data/vehicle.json").getPath(), 0);
        System.setProperty(CarBoxConnection.ADDRESS_PROPERTY, box.getAddress());
        // Outgoing text is parsed back into a RemoteMessage so relay can match on method name and
        // callback flag.
        Conversation.connect(text -> sent.add(GsonConvertFactory.getInstance().fromJson(text, RemoteMessage.class)));
        RemoteAgency.getInstance().setRemoteMode(true);
        // the expert's controllers first; the technician's then take the names both devices use
        ControllerSupportWrapper.register(Knife$$StrategyExpert$$ControllerLoader.class);
        ControllerSupportWrapper.register(FawjsRouterHelper.ExpertControllerLoader.class);
        // Each controller is fetched now, while these names still resolve to the expert's. Fetched
        // after the technician home opens, the same names would give the technician's controllers.
        expertIni = ControllerSupportWrapper.getController("iniInfoController");
        expertCoding = ControllerSupportWrapper.getController("codeInfoController");
        expertTemplate = ControllerSupportWrapper.getController("testTemplateController");
        expertParameterTest = ControllerSupportWrapper.getController("parameterTestController");
        ((AbstractCurveChartTestControllerImpl<?>) expertParameterTest).getTestTemplateController();  // the expert's, whose choice it monitors
        expertCarBox = ControllerSupportWrapper.getController("carBoxController");
        expertDtc = ControllerSupportWrapper.getController("dtcController");

        // The technician home opens last, on the engine ECU, so its answering side is set up after
        // the expert references are held.
        technicianHome = VehicleDiagnoseTest.openHomeOnEngineEcu();
    }

    private ActivityController<VehicleDiagnoseActivity> technicianHome;
    /**
     * These are the expert-side controllers held from setup. Each operation on them sends a
     * request that relay must carry to the technician's side.
     */
    private RmiIniInfoController expertIni;
    private RmiCodeInfoController expertCoding;
    private RmiTestTemplateController expertTemplate;
    private RmiParameterTestController expertParameterTest;
    private RmiCarBoxController expertCarBox;
    private RmiDtcController expertDtc;

    @After
    public void endSession() throws Exception {
        technicianHome.pause().stop().destroy();  // its page stops answering
        RemoteAgency.getInstance().setRemoteMode(false);
        Conversation.disconnect();
        PreferenceSettings.getInstance().saveEnumInfo(ClientType.Technician);
        // The assistant action's disconnect is executed so no box link is open when the stub box
        // stops.
        CarBoxManager.getInstance().getAssistantAction().disconnect().execute();
        // The connect helper is given a failure event so its status does not read as connected in
        // the next test.
        DeviceConnectHelper.getInstance().connectStatus(DeviceConnectHelper.ConnectEvent.CONNECT_FAILURE);
        System.clearProperty(CarBoxConnection.ADDRESS_PROPERTY);
        System.clearProperty(BackendRoute.PROPERTY);
        box.stop();
        server.stop();
    }

    /** The relay: the message of the method sent (a request, or an answer needing no callback) goes to the other side. */
    private void relay(String method, boolean request) throws InterruptedException {
        // Up to 200 polls of 50 ms, about 10 s. Each poll first idles the main looper so pending
        // sends are posted. Messages that don't match are consumed and lost, not put back.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            RemoteMessage message = sent.poll(50, TimeUnit.MILLISECONDS);
            // A request has isNeedCallback true and its answer false. That is why the same method
            // name is relayed twice, once with each flag.
            if (message != null && method.equals(message.getMethod()) && message.isNeedCallback() == request) {
                Conversation.receive(GsonConvertFactory.getInstance().toJson(message));
                return;
            }
        }
        throw new AssertionError("nothing sent for " + method);
    }

    /** An expert operation over the relay: its request to the technician's device, the answer back; the model answered. */
    private <M> M askTechnician(DataModelObservable<M> operation, String method) throws InterruptedException {
        // The result arrives through the callback rather than from execute, so it is collected in
        // a list and awaited.
        List<M> answered = new ArrayList<>();
        // execute must come before relay, because the request is in the queue only once the
        // operation runs.
        operation.execute(answered::add);
        relay(method, true);
        relay(method, false);
        VehicleDiagnoseTest.await(() -> !answered.isEmpty());
        // Only the first answer is returned, and any later one for the same call is ignored.
        return answered.get(0);
    }

    @Test
    public void expertsObdInfoShowsTheTechniciansBasicInfo() throws Exception {
        // Setting the type to Expert before the screen is built makes it the expert's screen. Its
        // basic-info request is then relayed to the technician and the answer relayed back.
        PreferenceSettings.getInstance().saveEnumInfo(ClientType.Expert);
        ObdInfoActivity activity = Robolectric.buildActivity(ObdInfoActivity.class).setup().get();
        relay("basicInfoController.readBasicInfo", true);
        relay("basicInfoController.readBasicInfo", false);
        @SuppressWarnings("unchecked")
        ListAdapter<ValueFormData, ?> form = (ListAdapter<ValueFormData, ?>) ((RecyclerView) activity.findViewById(R.id.obd_info_form_list)).getAdapter();
        VehicleDiagnoseTest.await(() -> !form.getCurrentList().isEmpty());
        // The first form row must carry the value the technician's stub box reports.
        assertEquals("LFWSRXSJ8K1A00017", form.getCurrentList().get(0).getValue());
    }

    @Test
    public void expertReadsAndWritesTheTechniciansIniInfo() throws Exception {
        IniInfoDataModel read = askTechnician(expertIni.readIniInfo(), "iniInfoController.readIniInfo");
        // The stub reports two INI entries. The second, value 1, is set to 0 and written back, and
        // a fresh read must show 0. This shows the write reached the technician's box.
        assertEquals(2, read.getInfos().size());
        assertEquals("1", read.getInfos().get(1).value);

        IniInfoEntity readiness = read.getInfos().get(1);
        readiness.value = "0";
        assertTrue(askTechnician(expertIni.writeIniInfo(Collections.singletonList(readiness)), "iniInfoController.writeIniInfo").isSuccessful());
        assertEquals("0", askTechnician(expertIni.readIniInfo(), "iniInfoController.readIniInfo").getInfos().get(1).value);
    }

    @Test
    public void expertReadsAndWritesTheTechniciansCoding() throws Exception {
        // Entry 1 of the coding read, code C02, is set to 1, written, and read again to confirm
        // the change.
        CodeInfoEntity brake = askTechnician(expertCoding.readCodeInfo(), "codeInfoController.readCodeInfo").getInfos().get(1);
        assertEquals("C02", brake.code);
        brake.value = "1";
        assertTrue(askTechnician(expertCoding.writeCodeInfo(Collections.singletonList(brake)), "codeInfoController.writeCodeInfo").isSuccessful());
        assertEquals("1", askTechnician(expertCoding.readCodeInfo(), "codeInfoController.readCodeInfo").getInfos().get(1).value);
    }

    @Test
    public void expertClearsTheTechniciansDtcs() throws Exception {
        // Two status DTCs are expected before the clear. After it, the clear's own answer and a
        // new status read are both empty, while the history read still lists P0118 first.
        assertEquals(2, askTechnician(expertDtc.readDtc(DtcType.StatusRead), DtcControllerHandler.METHOD_READ_DTC).getSource().size());
        assertTrue(askTechnician(expertDtc.clearDtc(DtcType.StatusRead), DtcControllerHandler.METHOD_CLEAR_DTC).getSource().isEmpty());
        assertTrue(askTechnician(expertDtc.readDtc(DtcType.StatusRead), DtcControllerHandler.METHOD_READ_DTC).getSource().isEmpty());
        assertEquals("P0118", askTechnician(expertDtc.readDtc(DtcType.HistoryRead), DtcControllerHandler.METHOD_READ_DTC).getSource().get(0).code);
    }

    @Test
    public void expertListsAndMonitorsTheTechniciansParameters() throws Exception {
        // Listing under WorkConditionOption.ON returns the parameters, with Engine speed first,
        // together with a work-condition list.
        TestTemplateDataModel listed = askTechnician(expertTemplate.listParameters(WorkConditionOption.ON), "testTemplateController.listParameters");
        assertEquals("Engine speed", listed.getParameterItems().get(0).getTitle());
        assertNotNull(listed.getWorkConditionList());

        // Only the first parameter is selected on the answered model, and then start, one
        // recording sample and stop are each relayed in turn.
        listed.setSelectedParamItems(Collections.singletonList(listed.getParameterItems().get(0)));
        assertTrue(askTechnician(expertParameterTest.start(), "parameterTestController.start").isRecording());
        ParameterMonitorDataModel sample = askTechnician(expertParameterTest.recording(), "parameterTestController.recording");
        // The sample may be any of these stub values, because which one is read depends on timing.
        assertTrue(Arrays.asList("0", "650", "820", "1200", "980").contains(sample.getValue(1)));
        assertFalse(askTechnician(expertParameterTest.stop(), "parameterTestController.stop").isRecording());
    }

    @Test
    public void expertsEcuListAndConnectComeFromTheTechniciansDevice() throws Exception {
        // This is relayed by hand rather than through askTechnician so the technician's model can
        // be cleared between request and answer.
        List<CarBoxDataModel> answered = new ArrayList<>();
        expertCarBox.getVehicleInfos().execute(answered::add);
        relay("carBoxController.getVehicleInfos", true);
        Thread.sleep(300);  // the technician's device has read the box
        // the technician's ECU connect screen, opened by the same 智能诊断, begins its read of the box: it clears the model
        ControllerSupportWrapper.<RmiCarBoxController>getController("carBoxController").$model().setVehicleInfos(null);
        relay("carBoxController.getVehicleInfos", false);
        VehicleDiagnoseTest.await(() -> !answered.isEmpty());
        CarBoxDataModel vehicles = answered.get(0);
        // The answer must still carry the ECU list read for this request, with J6P-EMS first, even
        // though the model was cleared in between.
        assertEquals("J6P-EMS", vehicles.getVehicleInfos().get(0).protocols.get(0).id);

        // The route only records an intent. The ECU switch screen is built from it and given about
        // 1.5 s of 50 ms idles so its own box work settles.
        Router.startActivity(RuntimeEnvironment.getApplication(), "detection$connect$vehicle");
        Robolectric.buildActivity(VehicleEcuSwitchActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The ECU to connect is set on the answered model before connectEcu runs.
        vehicles.setAssembly("仪表系统（IC）");
        vehicles.setConfig("IC-J6");
        vehicles.setEcuModel("IC-J6");
        vehicles.setProtocol("UDS on CAN");
        List<CarBoxDataModel> connected = new ArrayList<>();
        expertCarBox.connectEcu().execute(connected::add);
        relay("carBoxController.connectEcu", true);
        VehicleDiagnoseTest.await(() -> {  // the technician's device has saved its ECU; the expert's has none
            DiagnoseEcuInfoCompat saved = PreferenceSettings.getInstance().obtainTargetInfo(DiagnoseEcuInfoCompat.class);
            return saved != null && "IC-J6".equals(saved.getEcuModel());
        });
        // This overwrites the shared preference with an empty entry between request and answer.
        // The later read can then show only what the expert side saves from the answer.
        PreferenceSettings.getInstance().saveTargetInfo(new DiagnoseEcuInfoCompat());
        relay("carBoxController.connectEcu", false);
        VehicleDiagnoseTest.await(() -> !connected.isEmpty());
        assertTrue(connected.get(0).isSuccessful());
        // This is read after the successful answer, so it holds the expert's saved ECU, including
        // assembly style 9.
        DiagnoseEcuInfoCompat expertsEcu = PreferenceSettings.getInstance().obtainTargetInfo(DiagnoseEcuInfoCompat.class);
        assertEquals("IC-J6", expertsEcu.getEcuModel());
        assertEquals(Integer.valueOf(9), expertsEcu.getAssemblyStyle());  // its menu page offers the speed args
    }

    @Test
    public void expertsBackOnItsEcuConnectClosesTheTechniciansOne() throws Exception {
        // This screen is built while the type is still Technician, so it is the technician's. The
        // one built after switching to Expert is the expert's.
        VehicleEcuSwitchActivity technicianEcu = Robolectric.buildActivity(VehicleEcuSwitchActivity.class).setup().get();
        PreferenceSettings.getInstance().saveEnumInfo(ClientType.Expert);
        Robolectric.buildActivity(VehicleEcuSwitchActivity.class).setup().get().onBackPressed();
        // The expert's back sends a routerController.finish request, which the technician's side
        // must answer by finishing its screen.
        relay("routerController.finish", true);
        VehicleDiagnoseTest.await(technicianEcu::isFinishing);  // its app$home, uncovered, takes the next 智能诊断
    }

    @Test
    public void expertsBackOnItsOneKeyItemClosesTheTechniciansOne() throws Exception {
        YqDtcItemActivity technicianItem = Robolectric.buildActivity(YqDtcItemActivity.class).setup().get();
        PreferenceSettings.getInstance().saveEnumInfo(ClientType.Expert);
        Robolectric.buildActivity(YqDtcItemActivity.class).setup().get().onBackPressed();
        // This close travels as METHOD_CLOSE_ITEM with no callback, so the relay matches it with
        // request false.
        relay(DtcControllerHandler.METHOD_CLOSE_ITEM, false);
        VehicleDiagnoseTest.await(technicianItem::isFinishing);
    }
}
