/*
 * Exercises the diagnosis home page against a stub vehicle box and a stub backend, both loaded
 * from JSON files, and against a remote relay plus Conversation channel. Each test sets up the
 * SDK, preferences and client type, points the box and backend properties at the stubs, opens
 * "app$home" from the intent the router started, and steps the page by idling the main looper. The
 * remote tests feed expert or technician messages in through Conversation.receive. The technician
 * test reads the page's replies from a queue filled by Conversation.connect's callback. Each
 * test's finally block resets the properties, the connection state and the remote mode it set.
 */
package com.privobex.fawjf.sdk.framework.mvp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bless.router.Router;
import com.welvivik.stubs.backend.BackendRoute;
import com.welvivik.stubs.backend.BackendServer;
import com.welvivik.stubs.carbox.CarBoxDeviceServer;
import com.zendador.cloud.platform.sdk.ZendaDorSDK;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxConnection;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxManager;
import com.zendador.cloud.platform.sdk.carbox.protocol.config.DtcType;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ecu.EcuInfoEntity;
import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.strategy.core.app.config.PreferenceParserImpl;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.bridge.RemoteAgency;
import com.zendador.cloud.platform.strategy.core.bridge.RemoteRelay;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.config.CarBoxDeviceType;
import com.zendador.cloud.platform.strategy.core.framework.controller.DtcControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DtcInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.msg.domain.Conversation;
import com.zendador.cloud.platform.strategy.core.helper.DeviceConnectHelper;
import com.zendador.sdk.knife.loader.Knife$$StrategyExpert$$ControllerLoader;
import com.zendador.sdk.knife.preferences.PreferenceSettingsManager;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;
import com.privobex.fawjf.ids.R;
import com.privobex.fawjf.sdk.helper.FawjsRouterHelper;
import com.privobex.fawjf.sdk.ui.activities.VehicleDiagnoseActivity;
import com.privobex.fawjf.sdk.ui.activities.YQAuxDiagnosisActivity;
import com.privobex.ids.configuration.BoxDeviceType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * RX5: on "app$home" a local technician with a connected VCI gets the one-key DTC read of every ECU channel, one
 * assembly per ECU with DTCs, the first one listed; a DTC opens its detail with the ECU's code. ST1 in remote
 * assistance: the technician's page answers the expert's DTC read and DTC item from the box, freeze frame included;
 * its one-key title shows no reading and complete state at once. CO10/RX18: with camera, microphone and overlay allowed
 * the page shows the meeting's small window, whose tap opens the full one (the session's RTC room), again once closed;
 * the expert's end of the session (over the relay) is told on the page and closes both windows. ST6: the technician's
 * cancel is told on the expert's page, which closes; the technician's page of an ended session answers no later one.
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleDiagnoseTest {

    /**
     * Up to 100 rounds of a 50 ms sleep plus a main-looper idle, about five seconds, before the
     * final assertion decides the test.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The technician's app$home opened on the VCI box with its engine ECU connected, once the page takes remote messages. */
    static ActivityController<VehicleDiagnoseActivity> openHomeOnEngineEcu() throws InterruptedException {
        // Router, connect type and connect status are set before the page starts, so it comes up
        // as a VCI technician that is already connected.
        FawjsRouterHelper.getInstance().changeRouter(BoxDeviceType.VCI);
        DeviceConnectHelper.getInstance().setConnectDeviceType(CarBoxDeviceType.VCI);
        DeviceConnectHelper.getInstance().connectStatus(DeviceConnectHelper.ConnectEvent.CONNECTED);
        EcuInfoEntity ecu = new EcuInfoEntity();
        ecu.id = "J6P-EMS";
        // Connects the "J6P-EMS" ECU on the stub box synchronously; a failed connect stops the
        // test here rather than surfacing later as a missing reply.
        assertTrue(CarBoxManager.getInstance().getEcuAction().connectSearchEcu(ecu).execute().enOK);
        Router.startActivity(RuntimeEnvironment.getApplication(), "app$home");
        // Built from the intent the router recorded, since Robolectric does not start activities
        // on its own.
        ActivityController<VehicleDiagnoseActivity> home = Robolectric.buildActivity(VehicleDiagnoseActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        for (int i = 0; i < 30; i++) {  // the page takes remote messages once displayed, half a second after it shows
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return home;
    }

    @Test
    public void readsTheDtcsOfEachEcuOnOpening() throws Exception {
        // The SDK, the preference manager and the Technician client type are set before the box
        // and backend start, matching the order the other tests use.
        ZendaDorSDK.getInstance().init(RuntimeEnvironment.getApplication());
        PreferenceSettingsManager.init(RuntimeEnvironment.getApplication(), new PreferenceParserImpl());
        PreferenceSettings.getInstance().saveEnumInfo(ClientType.Technician);
        // The box stub's address is published through a system property that the connection code
        // is pointed at, and the property is cleared in finally.
        CarBoxDeviceServer box = CarBoxDeviceServer.start(new File("../stubs/data/vehicle.json").getPath(), 0);
        System.setProperty(CarBoxConnection.ADDRESS_PROPERTY, box.getAddress());
        BackendServer server = new BackendServer(Paths.get("../stubs/data/backend.json")).start(0);
        System.setProperty(BackendRoute.PROPERTY, server.url());
        try {
            FawjsRouterHelper.getInstance().changeRouter(BoxDeviceType.VCI);
            DeviceConnectHelper.getInstance().setConnectDeviceType(CarBoxDeviceType.VCI);
            DeviceConnectHelper.getInstance().connectStatus(DeviceConnectHelper.ConnectEvent.CONNECTED);
            Router.startActivity(RuntimeEnvironment.getApplication(), "app$home");
            VehicleDiagnoseActivity activity = Robolectric.buildActivity(VehicleDiagnoseActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            RecyclerView dtcs = activity.findViewById(R.id.dtc_recycler_view);
            // The one-key DTC read is asynchronous, so the test waits for the first list items
            // before counting them.
            await(() -> dtcs.getAdapter().getItemCount() > 0);

            // Two DTCs listed for the first assembly, two assemblies in the assembly list, and the
            // first assembly's name in the one-key title.
            assertEquals(2, dtcs.getAdapter().getItemCount());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.one_key_diagnose_layout).getVisibility());
            assertTrue(((TextView) activity.findViewById(R.id.one_key_dtc_title)).getText().toString().contains("EDC17CV44"));
            assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
            // The connect-status label must show the local-connection text, since no remote
            // session was opened in this test.
            assertEquals(activity.getString(R.string.connect_local), ((TextView) activity.findViewById(R.id.connect_status)).getText().toString());

            // Robolectric does not lay out a RecyclerView by itself; measuring and laying it out
            // creates the child views that performClick needs.
            dtcs.measure(0, 0);
            dtcs.layout(0, 0, 1000, 1000);
            dtcs.getChildAt(0).performClick();
            // The DTC tap starts an activity whose intent carries the ECU code, read back from the
            // shadow.
            Intent p0087 = shadowOf(activity).getNextStartedActivity();
            assertEquals("J6P-EMS", p0087.getStringExtra("ecuCode"));
            // The extras bundle stores the type as an Integer, and assertEquals compares it
            // against the boxed int 1.
            assertEquals(1, p0087.getExtras().get("type"));  // its knowledge is asked by its ECU's assembly id (EMS)

            // BCM-J6's B1001 shares its id with EDC17CV44's P0087: its item shows its own caption
            Thread.sleep(450);  // the page takes a tap each 400 ms
            // Picks the second assembly; the sleeps before and after keep each tap outside the
            // page's 400 ms tap window.
            RecyclerView assemblies = activity.findViewById(R.id.recycler_view);
            assemblies.measure(0, 0);
            assemblies.layout(0, 0, 1000, 1000);
            assemblies.findViewHolderForAdapterPosition(1).itemView.performClick();
            Thread.sleep(450);
            dtcs.measure(0, 0);
            dtcs.layout(0, 0, 1000, 1000);
            // The title switching to BCM-J6 shows that the DTC list was rebuilt for the newly
            // selected assembly.
            assertTrue(((TextView) activity.findViewById(R.id.one_key_dtc_title)).getText().toString().contains("BCM-J6"));
            dtcs.getChildAt(0).performClick();
            Intent b1001 = shadowOf(activity).getNextStartedActivity();
            // This type differs from the EMS tap's 1 even though the two DTCs share an id, so the
            // detail page can look up the right knowledge.
            assertEquals(6, b1001.getExtras().get("type"));  // BCM
            // Opens the detail screen from the recorded intent and waits for its caption to load
            // before comparing the text.
            TextView caption = Robolectric.buildActivity(YQAuxDiagnosisActivity.class, b1001).setup().get().findViewById(R.id.tv_desc);
            await(() -> caption.getText().length() > 0);
            assertEquals("B1001   Left turn lamp open circuit", caption.getText().toString());
        } finally {
            System.clearProperty(BackendRoute.PROPERTY);
            server.stop();
            // Resets the shared connect state so that a later test does not start out connected.
            DeviceConnectHelper.getInstance().connectStatus(DeviceConnectHelper.ConnectEvent.CONNECT_FAILURE);
            System.clearProperty(CarBoxConnection.ADDRESS_PROPERTY);
            box.stop();
        }
    }

    @Test
    public void answersTheExpertsDtcReadAndDtcItemInRemoteAssistance() throws Exception {
        ZendaDorSDK.getInstance().init(RuntimeEnvironment.getApplication());
        PreferenceSettingsManager.init(RuntimeEnvironment.getApplication(), new PreferenceParserImpl());
        PreferenceSettings.getInstance().saveEnumInfo(ClientType.Technician);
        CarBoxDeviceServer box = CarBoxDeviceServer.start(new File("../stubs/data/vehicle.json").getPath(), 0);
        System.setProperty(CarBoxConnection.ADDRESS_PROPERTY, box.getAddress());
        BackendServer server = new BackendServer(Paths.get("../stubs/data/backend.json")).start(0);
        System.setProperty(BackendRoute.PROPERTY, server.url());
        // Starts the relay session for order WO-3; begin below comes after Conversation.connect,
        // so the outgoing callback is in place first.
        RemoteRelay.connect("WO-3");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        // Every text the page sends to the expert is parsed into a RemoteMessage and queued here,
        // which is where answer reads the replies from.
        BlockingQueue<RemoteMessage> sent = new LinkedBlockingQueue<>();
        Conversation.connect(text -> sent.add(GsonConvertFactory.getInstance().fromJson(text, RemoteMessage.class)));
        RemoteRelay.begin();
        try {
            VehicleDiagnoseActivity activity = openHomeOnEngineEcu().get();
            // The reading and complete layouts must not both be visible once the one-key title has
            // settled.
            assertFalse(activity.findViewById(R.id.rl_reading).isShown() && activity.findViewById(R.id.rl_complete).isShown());
            // The window manager's shadow lists every view added as a window, which is how the
            // floating meeting windows are found.
            ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
            assertTrue(windows.getViews().stream().anyMatch(v -> v.findViewById(R.id.local_container) != null));
            // a tap on the small window opens the full one: the session's meeting is in its RTC room; closed, it opens again
            View small = windows.getViews().stream().filter(v -> v.findViewById(R.id.local_container) != null).findFirst().get();
            // A bare DOWN then UP at the origin counts as a tap on the small window; the idle runs
            // what the tap posted.
            Runnable tapSmall = () -> {
                small.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
                small.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
                shadowOf(Looper.getMainLooper()).idle();
            };
            tapSmall.run();
            // Closes the full window through the first visible close button, so that the second
            // tap can show that the window opens again.
            windows.getViews().stream().filter(View::isShown).map(v -> v.<View>findViewById(R.id.btn_close)).filter(b -> b != null)
                    .findFirst().get().performClick();
            shadowOf(Looper.getMainLooper()).idle();
            tapSmall.run();
            // After the second tap, a visible window with a close button exists again.
            assertTrue(windows.getViews().stream().anyMatch(v -> v.isShown() && v.findViewById(R.id.btn_close) != null));

            DtcInfoDataModel request = new DtcInfoDataModel();
            request.setDtcStyle(DtcType.StatusRead.getTypeName());
            // A DTC status read is posted as if from the expert, and answer then waits for the
            // page's reply for that method.
            Conversation.receive(GsonConvertFactory.getInstance().toJson(new DtcControllerHandler.Methods.ReadDtcMethod(request)));
            DtcInfoDataModel read = answer(sent, DtcControllerHandler.METHOD_READ_DTC);
            // The reply's list carries P0087 at index 1, read from the stub box.
            assertEquals("P0087", read.getSource().get(1).code);

            // the expert's DTC item mirrors its selection, and gets the item's freeze frame back
            request.setSelectedItemId("1");
            Conversation.receive(GsonConvertFactory.getInstance().toJson(
                    new DtcControllerHandler.Methods.SelectDtcItemMethod(request).setNeedCallback(false)));
            // The reply mirrors the selected item and its freeze frame, here the engine speed of
            // 1480 from the stub.
            DtcInfoDataModel item = answer(sent, DtcControllerHandler.METHOD_SELECT_DTC_ITEM);
            assertEquals("P0087", item.getSelectedItem().code);
            assertEquals("Engine speed", item.getFreezeFrames().get(0).name);
            assertEquals("1480", item.getFreezeFrames().get(0).value);

            // the expert's 结束远程 (its task cancel) over the relay
            Conversation.receive(GsonConvertFactory.getInstance().toJson(new RemoteMessage("taskCancelController.cancel", "{}")));
            // The end of the session is asynchronous; the page's toast appears once it has handled
            // the relay message.
            await(() -> activity.getString(R.string.remote_tips_call_remote_finished).equals(ShadowToast.getTextOfLatestToast()));
            // Both the small and the full meeting window must be gone after the session ends.
            assertTrue(windows.getViews().stream().noneMatch(v -> v.findViewById(R.id.local_container) != null
                    || v.findViewById(R.id.btn_close) != null));

            // a later session's DTC read reaches this device: the ended session's page, still open, answers no more
            RemoteRelay.connect("WO-5");
            sent.clear();
            Conversation.connect(text -> sent.add(GsonConvertFactory.getInstance().fromJson(text, RemoteMessage.class)));
            RemoteRelay.begin();
            Conversation.receive(GsonConvertFactory.getInstance().toJson(new DtcControllerHandler.Methods.ReadDtcMethod(request)));
            // Gives the page about two seconds, forty 50 ms rounds, to reply before asserting that
            // it sent nothing.
            for (int i = 0; i < 40; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(sent.isEmpty());
        } finally {
            System.clearProperty(BackendRoute.PROPERTY);
            server.stop();
            // Remote mode, the conversation, the assistant link and the connect state are reset,
            // then the box is stopped.
            RemoteAgency.getInstance().setRemoteMode(false);
            Conversation.disconnect();
            CarBoxManager.getInstance().getAssistantAction().disconnect().execute();
            DeviceConnectHelper.getInstance().connectStatus(DeviceConnectHelper.ConnectEvent.CONNECT_FAILURE);
            System.clearProperty(CarBoxConnection.ADDRESS_PROPERTY);
            box.stop();
        }
    }

    @Test
    public void expertsPageSaysTheTechniciansCancelAndCloses() throws Exception {
        ZendaDorSDK.getInstance().init(RuntimeEnvironment.getApplication());
        PreferenceSettingsManager.init(RuntimeEnvironment.getApplication(), new PreferenceParserImpl());
        PreferenceSettings.getInstance().saveEnumInfo(ClientType.Technician);
        FawjsRouterHelper.getInstance().changeRouter(BoxDeviceType.VCI);
        // the expert's controllers, as its SDK start registers them
        ControllerSupportWrapper.register(Knife$$StrategyExpert$$ControllerLoader.class);
        ControllerSupportWrapper.register(FawjsRouterHelper.ExpertControllerLoader.class);
        PreferenceSettings.getInstance().saveEnumInfo(ClientType.Expert);
        BackendServer server = new BackendServer(Paths.get("../stubs/data/backend.json")).start(0);
        System.setProperty(BackendRoute.PROPERTY, server.url());
        RemoteRelay.connect("WO-4");
        // The callback drops outgoing texts, since only the page's reaction to the incoming cancel
        // is checked.
        Conversation.connect(text -> { });
        RemoteRelay.begin();
        try {
            Router.startActivity(RuntimeEnvironment.getApplication(), "app$home");
            VehicleDiagnoseActivity activity = Robolectric.buildActivity(VehicleDiagnoseActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            // The polls give the page time to show before the remote view is checked.
            for (int i = 0; i < 30; i++) {  // the page is displayed half a second after it shows
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The remote diagnosis view being shown confirms that the page opened in the expert's
            // remote mode.
            assertTrue(activity.findViewById(R.id.diagnose_remote).isShown());

            // the technician's 取消任务 over the relay
            Conversation.receive(GsonConvertFactory.getInstance().toJson(new RemoteMessage("taskCancelController.cancel", "{}")));
            // The cancel message finishes the activity asynchronously, so the test waits on
            // isFinishing and then checks the canceled toast.
            await(activity::isFinishing);
            assertEquals(activity.getString(R.string.remote_tips_call_remote_canceled), ShadowToast.getTextOfLatestToast());
        } finally {
            // Restores the Technician client type in finally, since preference settings persist
            // into later tests.
            PreferenceSettings.getInstance().saveEnumInfo(ClientType.Technician);
            RemoteAgency.getInstance().setRemoteMode(false);
            Conversation.disconnect();
            System.clearProperty(BackendRoute.PROPERTY);
            server.stop();
        }
    }

    /** The answer (a message needing no callback) sent to the expert for the method. */
    private static DtcInfoDataModel answer(BlockingQueue<RemoteMessage> sent, String method) throws InterruptedException {
        // At most 200 rounds of an idle plus a 50 ms poll, about ten seconds. Messages for other
        // methods are discarded, the matching one must not ask for a callback, and its data is
        // parsed as the model. If nothing matches, the test fails with the method's name.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            RemoteMessage message = sent.poll(50, TimeUnit.MILLISECONDS);
            if (message != null && method.equals(message.getMethod())) {
                assertFalse(message.isNeedCallback());
                return GsonConvertFactory.getInstance().fromJson(message.getData(), DtcInfoDataModel.class);
            }
        }
        throw new AssertionError("no answer to " + method);
    }
}
