/*
 * Exercises the technician's box-backed controllers and two INI-style screens against a
 * CarBoxDeviceServer loaded from vehicle.json. The box starts once for the class and its address
 * is published through a system property. Before each test, the SDK, the preference parser and the
 * controller registry are set up again, and the ECU link is rebuilt: disconnect, search "obd",
 * connect the first vehicle's first protocol, then store a target holding only an ECU model.
 * Controllers are either fetched by name from ControllerSupportWrapper or injected into screen
 * models. Screen tests use awaitRow to wait, through the main looper, until a row is rebuilt.
 */
package com.zendador.cloud.platform.strategy.technician;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.privobex.fawjf.sdk.framework.controller.ini.TechnicianSpeedArgsControllerImpl;
import com.privobex.fawjf.sdk.framework.mvp.model.SpeedArgsModelImpl;
import com.privobex.fawjf.sdk.ui.activities.ini.SpeedArgsActivity;
import com.welvivik.stubs.carbox.CarBoxDeviceServer;
import com.zendador.cloud.platform.sdk.ZendaDorSDK;
import com.zendador.cloud.platform.strategy.core.app.config.PreferenceParserImpl;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxConnection;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxManager;
import com.zendador.cloud.platform.sdk.carbox.core.result.VehicleInfoJsonResult;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.DiagnoseEcuInfoCompat;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.code.CodeInfoEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ecu.EcuInfoEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ini.IniInfoEntity;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.framework.activities.DefaultIniInfoActivity;
import com.zendador.cloud.platform.strategy.core.framework.mvp.view.DefaultIniInfoFragment;
import com.zendador.cloud.platform.strategy.core.tools.FilePickerHelper;
import com.zendador.cloud.platform.strategy.core.domain.model.ParameterItemModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiCodeInfoController;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiDpfController;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiTestTemplateController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CodeInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.IniInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.ParameterMonitorDataModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.TestTemplateDataModel;
import com.zendador.cloud.platform.strategy.core.framework.mvp.model.DefaultIniInfoModelImpl;
import com.zendador.sdk.knife.loader.Knife$$StrategyTechnician$$ControllerLoader;
import com.zendador.sdk.knife.preferences.PreferenceSettingsManager;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** ST3, ST4, ST7, CO8, RX9: the technician's detection controllers against the car box stand-in; CO8's INI screen. */
@RunWith(RobolectricTestRunner.class)
public class TechnicianBoxControllersTest {

    /**
     * Static, so one box serves every test in the class.
     */
    private static CarBoxDeviceServer box;

    @BeforeClass
    public static void startBox() throws Exception {
        // The address is read back with getAddress and handed to CarBoxConnection through the
        // property, which must be set before the first connect.
        box = CarBoxDeviceServer.start(new File("../stubs/data/vehicle.json").getPath(), 0);
        System.setProperty(CarBoxConnection.ADDRESS_PROPERTY, box.getAddress());
    }

    @AfterClass
    public static void stopBox() throws Exception {
        // The link is dropped before the box stops.
        CarBoxManager.getInstance().getAssistantAction().disconnect().execute();
        box.stop();
    }

    @Before
    public void connectEcu() {
        // Redone before each test because Robolectric gives each test a fresh application.
        ZendaDorSDK.getInstance().init(RuntimeEnvironment.getApplication());
        PreferenceSettingsManager.init(RuntimeEnvironment.getApplication(), new PreferenceParserImpl());
        ControllerSupportWrapper.register(Knife$$StrategyTechnician$$ControllerLoader.class);
        CarBoxManager manager = CarBoxManager.getInstance();
        // Disconnecting first makes every test start from the "obd" connection, even after a
        // speed-args test switched to the "ic" or "ems" ECU.
        manager.getAssistantAction().disconnect().execute();
        VehicleInfoJsonResult vehicles = manager.getEcuAction().searchVehicleModel("obd").execute();
        // Uses the first vehicle's first protocol; enOK must be true or every test fails in setup.
        assertTrue(manager.getEcuAction().connectSearchEcu(vehicles.infos.get(0).protocols.get(0)).execute().enOK);
        // Only ecuModel is set here; the INI read later fills in the VIN, which
        // iniInfoReadWriteExport checks.
        PreferenceSettings.getInstance().saveTargetInfo(new Gson().fromJson("{\"ecuModel\":\"EDC17CV44\"}", DiagnoseEcuInfoCompat.class));
    }

    /** ST4: the box's parameters are listed one item per run of a display group. */
    @Test
    public void testTemplateListsOneItemPerGroupRun() {
        RmiTestTemplateController controller = ControllerSupportWrapper.getController("testTemplateController");
        // listParameters returns its model synchronously; the box's parameters must come out as
        // three items.
        TestTemplateDataModel model = controller.listParameters().execute();
        assertEquals(3, model.getParameterItems().size());
    }

    /** ST7: written coding values read back; export writes a file. */
    @Test
    public void codingWritesReadBackAndExports() {
        RmiCodeInfoController controller = ControllerSupportWrapper.getController("codeInfoController");
        List<CodeInfoEntity> infos = controller.readCodeInfo().execute().getInfos();
        // The second coding entry reads "0" before the write.
        assertEquals("0", infos.get(1).value);
        // The entity is changed in place, and the whole list is written back.
        infos.get(1).value = "1";
        assertTrue(controller.writeCodeInfo(infos).execute().isSuccessful());
        assertEquals("1", controller.readCodeInfo().execute().getInfos().get(1).value);
        CodeInfoDataModel export = controller.exportCodeInfo(infos).execute();
        // The export message is passed as the assertion text, so a failed export shows its cause.
        assertTrue(export.getMessage(), export.isSuccessful());
    }

    /** CO8: the INI screen's model reads, writes and exports through "iniInfoController"; the ECU's VIN becomes the target's. */
    @Test
    public void iniInfoReadWriteExport() {
        // The model is built directly; inject then fills its controller from the registry.
        DefaultIniInfoModelImpl model = new DefaultIniInfoModelImpl(RuntimeEnvironment.getApplication());
        ControllerSupportWrapper.inject(model);
        AtomicReference<IniInfoDataModel> answer = new AtomicReference<>();
        // answer.get() is read right after the call, so the test relies on the callback running
        // before readIniInfo returns.
        model.readIniInfo(answer::set);
        List<IniInfoEntity> infos = answer.get().getInfos();
        assertEquals(2, infos.size());
        assertEquals("LFWSRXSJ8K1A00017", PreferenceSettings.getInstance().obtainTargetInfo(DiagnoseEcuInfoCompat.class).getVin());

        // Only the second entry is written, as a one-element list.
        infos.get(1).value = "0";
        model.writeIniInfo(Collections.singletonList(infos.get(1)), answer::set);
        assertTrue(answer.get().isSuccessful());
        model.readIniInfo(answer::set);
        assertEquals("0", answer.get().getInfos().get(1).value);
        model.exportIniInfo(infos, answer::set);
        assertTrue(answer.get().getMessage(), answer.get().isSuccessful());
    }

    /** CO8: the INI screen shows the values it wrote; after an import, a write takes the imported values. */
    @Test
    public void iniScreenShowsWrittenValuesAndWritesImportedOnes() throws Exception {
        // The client type is saved before the activity is built, since the screen is set up from
        // it.
        PreferenceSettings.getInstance().saveEnumInfo(ClientType.Technician);
        FragmentActivity activity = Robolectric.buildActivity(DefaultIniInfoActivity.class).setup().get();
        // The screen is the fragment placed in default_fragment_container.
        DefaultIniInfoFragment screen = (DefaultIniInfoFragment) activity.getSupportFragmentManager()
                .findFragmentById(com.zendador.cloud.platform.strategy.core.R.id.default_fragment_container);
        // A null before accepts the first readiness field that is found.
        EditText read = awaitRow(activity, "readiness", null);
        // Flips the value so that the write changes something: "1" becomes "0", and anything else
        // becomes "1".
        String other = "1".contentEquals(read.getText()) ? "0" : "1";
        read.setText(other);
        screen.writeIniInfo();
        // Passing the old field means a new EditText must appear, which proves that the list was
        // rebuilt after the write.
        assertEquals(other, awaitRow(activity, "readiness", read).getText().toString());
        assertEquals(activity.getString(com.zendador.cloud.platform.strategy.core.R.string.dialog_message_info_write_success), ShadowToast.getTextOfLatestToast());

        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ini.json");
        // A one-entry JSON file that sets readiness to "1".
        Files.write(file.toPath(), "[{\"code\":\"readiness\",\"name\":\"Readiness\",\"classify\":\"obd\",\"value\":\"1\"}]".getBytes());
        // Feeds the file-picker result directly to the fragment, as if the user had picked the
        // file.
        screen.onActivityResult(FilePickerHelper.REQUEST_CODE_INI_FILE, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Waits for the list to rebuild with the imported value before writing.
        EditText imported = awaitRow(activity, "readiness", read);
        screen.writeIniInfo();
        awaitRow(activity, "readiness", imported);
        // Read straight from the box, so this checks that the imported value reached the device.
        assertEquals("1", CarBoxManager.getInstance().getIniInfoAction().readIniInfo().execute().infos.get(1).value);
    }

    /** The INI screen's field of that code, once the list is rebuilt after the one given. */
    private static EditText awaitRow(Activity activity, String code, EditText before) throws InterruptedException {
        // Up to 100 rounds: idle the main looper, look for the field, sleep 50 ms; about five
        // seconds in all.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Rows are found by a view tag equal to the INI code.
            EditText row = activity.getWindow().getDecorView().findViewWithTag(code);
            // Compared by identity: the same EditText object means the list has not been rebuilt
            // yet.
            if (row != null && row != before) {
                return row;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the INI list was not rebuilt");
    }

    /** RX9: the speed-args model reads only the "speedArgs" entries through "speedArgsController", from the instrument cluster. */
    @Test
    public void speedArgsReadOnlySpeedEntries() {
        CarBoxManager manager = CarBoxManager.getInstance();
        // Connects to the first "ic" ECU, replacing the "obd" connection made in setup.
        assertTrue(manager.getEcuAction().connectSearchEcu(manager.getEcuAction().searchEcu("ic").execute().infos.get(0)).execute().enOK);
        // Adds "speedArgsController", which the generated technician loader does not register
        // here.
        ControllerSupportWrapper.register(SpeedArgsLoader.class);
        SpeedArgsModelImpl model = new SpeedArgsModelImpl(RuntimeEnvironment.getApplication());
        ControllerSupportWrapper.inject(model);
        AtomicReference<IniInfoDataModel> answer = new AtomicReference<>();
        model.readIniInfo(answer::set);
        assertTrue(answer.get().isSuccessful());
        // Only one entry, "speedLimit", comes back from the cluster.
        assertEquals(1, answer.get().getInfos().size());
        assertEquals("speedLimit", answer.get().getInfos().get(0).code);
    }

    /** RX9: a speed-args write is told by the 写入成功 toast on a fresh screen, and again after the engine ECU's not-supported alert. */
    @Test
    public void speedArgsWriteIsToldOnAFreshScreenAndAfterTheAlert() throws Exception {
        PreferenceSettings.getInstance().saveEnumInfo(ClientType.Technician);
        ControllerSupportWrapper.register(SpeedArgsLoader.class);
        CarBoxManager manager = CarBoxManager.getInstance();
        // Both ECUs are looked up before connecting, so the test can switch between them later.
        EcuInfoEntity engine = manager.getEcuAction().searchEcu("ems").execute().infos.get(0);
        EcuInfoEntity cluster = manager.getEcuAction().searchEcu("ic").execute().infos.get(0);
        assertTrue(manager.getEcuAction().connectSearchEcu(cluster).execute().enOK);
        FragmentActivity activity = Robolectric.buildActivity(SpeedArgsActivity.class).setup().get();
        DefaultIniInfoFragment screen = (DefaultIniInfoFragment) activity.getSupportFragmentManager()
                .findFragmentById(com.zendador.cloud.platform.strategy.core.R.id.default_fragment_container);
        String written = activity.getString(com.zendador.cloud.platform.strategy.core.R.string.dialog_message_info_write_success);
        EditText limit = awaitRow(activity, "speedLimit", null);
        // The written value is "77"; the toast, not a read-back, confirms the write.
        limit.setText("77");
        screen.writeIniInfo();
        // limit is reassigned to the rebuilt field, so the next awaitRow waits for a newer one.
        limit = awaitRow(activity, "speedLimit", limit);
        assertEquals(written, ShadowToast.getTextOfLatestToast());

        // Switching to the engine ECU and reading again must raise the not-supported alert.
        assertTrue(manager.getEcuAction().connectSearchEcu(engine).execute().enOK);
        screen.readIniInfo();
        String notSupported = "当前控制器暂不支持此操作，如需写入请切换连接仪表控制器";
        // Polls up to about five seconds for the latest alert to carry exactly this message;
        // String.valueOf turns the CharSequence into a String for equals.
        for (int i = 0; i < 100 && !notSupported.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(notSupported, String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        // Dismissed before switching back, so that a fresh read can rebuild the list.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        assertTrue(manager.getEcuAction().connectSearchEcu(cluster).execute().enOK);
        screen.readIniInfo();
        limit = awaitRow(activity, "speedLimit", limit);
        limit.setText("78");
        // The toast is cleared so that the assertion below can only match a toast from the second
        // write.
        ShadowToast.reset();
        screen.writeIniInfo();
        awaitRow(activity, "speedLimit", limit);
        assertEquals(written, ShadowToast.getTextOfLatestToast());
    }

    /** ST3: DPF monitoring of the chosen parameters gives samples; its DTC read takes type A. */
    @Test
    public void dpfMonitorsChosenParameters() {
        RmiDpfController controller = ControllerSupportWrapper.getController("dpfController");
        assertTrue(controller.readDtc().execute().isSuccessful());
        ParameterItemModel rpm = new ParameterItemModel();
        // The selection is cleared and then holds only this item with sid 1, so monitoring covers
        // just that parameter.
        rpm.sid = 1;
        // $model() exposes the controller's model, whose selectedParamItems list start reads.
        controller.$model().selectedParamItems.clear();
        controller.$model().selectedParamItems.add(rpm);
        assertTrue(controller.start().execute().isSuccessful());
        // A single recording call must give a successful sample with at least one info.
        ParameterMonitorDataModel sample = controller.recording().execute();
        assertTrue(sample.isSuccessful());
        assertFalse(sample.getInfos().isEmpty());
        // Monitoring is stopped inside the test, so the box is left idle for the next test.
        assertTrue(controller.stop().execute().isSuccessful());
    }

    /** Registers the speed-args controller as the SDK's technician loader does. */
    public static class SpeedArgsLoader implements com.zendador.sdk.knife.template.ControllerLoader {
        @Override
        public void loadInto(com.zendador.sdk.knife.template.ControllerOptions options) {
            // Each loadInto call adds a new controller instance under the name that
            // SpeedArgsModelImpl is injected with.
            options.addSupport("speedArgsController", new TechnicianSpeedArgsControllerImpl());
        }
    }
}
