/*
 * Exercises the remote-call screen in the technician and expert roles, with a local backend server
 * that relays messages over WebSockets under /api/remote/. The first test puts a remote expert's
 * details on the login controller and checks that the handling panel shows them. The second, as a
 * technician in remote-call mode, catches the request the screen sends, answers it with SUCCESS on
 * the task-code channel and expects the SDK's answer page to open. The third, as an expert, plays
 * the technician on channel WO-2: it sends a request, accepts it on screen, then finishes the
 * task. startSdk brings the SDK to a registered state for a given role and names app$home as its
 * answer page.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bless.router.Router;
import com.privobex.fawjf.sdk.helper.FawjsRouterHelper;
import com.privobex.fawjf.sdk.ui.activities.VehicleDiagnoseActivity;
import com.privobex.ids.RXDClient;
import com.privobex.ids.configuration.BoxDeviceType;
import com.privobex.ids.configuration.UserType;
import com.welvivik.stubs.backend.BackendRoute;
import com.welvivik.stubs.backend.BackendServer;
import com.bless.router.strategycore.StrategyCoreRouterInitializer;
import com.zendador.cloud.platform.sdk.ZendaDorSDK;
import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.app.config.PreferenceParserImpl;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.bridge.RemoteAgency;
import com.zendador.cloud.platform.strategy.core.business.api.domain.UserInfoEntityImpl;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.business.config.PreferenceConfigsKey;
import com.zendador.cloud.platform.strategy.core.framework.activities.DefaultRemoteCallActivity;
import com.zendador.cloud.platform.strategy.core.framework.controller.AssistantControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiRemoteController;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiUserInfoController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.RemoteDataModel;
import com.zendador.cloud.platform.strategy.core.framework.msg.domain.ConversationCode;
import com.zendador.cloud.platform.strategy.core.modules.components.collector.tools.TaskCodeManager;
import com.zendador.sdk.knife.loader.Knife$$StrategyTechnician$$ControllerLoader;
import com.zendador.sdk.knife.preferences.PreferenceSettingsManager;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * CO10: the remote call screen of a technician in a running session shows the expert at the other end and the handling
 * panel; an idle expert's calling screen opens on a technician's request (through the relay, the backend stand-in's),
 * showing the technician who asks, its accept answers the technician, begins the session and opens the SDK's answer page
 * (app$home), and the expert's finish ends it on both; the technician's request, once answered, opens app$home on its side.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultRemoteCallFragmentTest {

    @Test
    public void showsTheRemoteExpertWhileHandling() throws InterruptedException {
        // The SDK and the preferences are initialised before the client type and the controllers
        // that read them.
        ZendaDorSDK.getInstance().init(RuntimeEnvironment.getApplication());
        PreferenceSettingsManager.init(RuntimeEnvironment.getApplication(), new PreferenceParserImpl());
        PreferenceSettings.getInstance().saveEnumInfo(ClientType.Technician);
        // Remote-call mode is off here, unlike the second test, which turns it on so the screen
        // sends a request.
        RemoteAgency.getInstance().setRemoteCall(false);
        Router.register(new StrategyCoreRouterInitializer());
        // Registers the generated controllers so "loginController" can be looked up by name.
        ControllerSupportWrapper.register(Knife$$StrategyTechnician$$ControllerLoader.class);
        RmiUserInfoController login = ControllerSupportWrapper.getController("loginController");
        // The name and phone set here are what the screen is expected to show.
        login.$model().setRemoteUserInfo(GsonConvertFactory.getInstance().fromJson(
                "{\"displayName\":\"专家一\",\"phone\":\"13800000001\"}", UserInfoEntityImpl.class));

        Router.startActivity(RuntimeEnvironment.getApplication(), "remote$calling");
        // The router only records the started intent, so the activity is built from it by hand.
        Activity activity = Robolectric.buildActivity(DefaultRemoteCallActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        Thread.sleep(700); // the fragment displays on a real 500 ms timer after its first resume
        shadowOf(Looper.getMainLooper()).idle();

        // Checked only after the 500 ms display timer has fired and the looper has run.
        assertEquals("专家一", ((TextView) activity.findViewById(R.id.remote_call_username)).getText().toString());
        assertEquals("13800000001", ((TextView) activity.findViewById(R.id.remote_call_phone)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.remote_call_technician_handling).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.remote_call_technician_calling).getVisibility());
    }

    @Test
    public void theTechniciansAnsweredRequestOpensTheSessionsPage() throws Exception {
        // Each test starts its own backend server, and the finally block clears the property and
        // stops it.
        BackendServer server = new BackendServer(Paths.get("../stubs/data/backend.json")).start(0);
        System.setProperty(BackendRoute.PROPERTY, server.url());
        try {
            // The technician role, with the answer page app$home.
            startSdk(ClientType.Technician, UserType.TECHNICIAN);  // app$home, as the VIN check names it
            // Turning remote-call mode on makes the opened screen send a request over the relay.
            RemoteAgency.getInstance().setRemoteCall(true);
            BlockingQueue<String> requests = new LinkedBlockingQueue<>();
            OkHttpClient client = new OkHttpClient();
            // This socket on the bare /api/remote/ path collects the texts the relay sends to it;
            // the screen's request is expected among them.
            client.newWebSocket(new Request.Builder().url(server.url() + "/api/remote/").build(), new WebSocketListener() {
                @Override
                public void onMessage(WebSocket socket, String text) {
                    requests.add(text);
                }
            });
            Router.startActivity(RuntimeEnvironment.getApplication(), "remote$calling");
            Activity activity = Robolectric.buildActivity(DefaultRemoteCallActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            Thread.sleep(700);
            shadowOf(Looper.getMainLooper()).idle();
            // Waits up to five seconds; a null on timeout makes the next line fail.
            String request = requests.poll(5, TimeUnit.SECONDS);  // the idle expert's device answers 接受
            // The answer is the request itself with its status set to SUCCESS and needCallback
            // false, sent on a socket whose path ends in the task code from TaskCodeManager.
            client.newWebSocket(new Request.Builder().url(server.url() + "/api/remote/"
                    + TaskCodeManager.getInstance().obtainTaskCode()).build(), new WebSocketListener() {
            }).send(GsonConvertFactory.getInstance().toJson(GsonConvertFactory.getInstance().fromJson(request, RemoteMessage.class)
                    .setStatus(ConversationCode.SUCCESS.name()).setNeedCallback(false)));
            Intent home = null;
            // Polls for the next started activity for up to about five seconds; a null result
            // would make the assertion below throw.
            for (int i = 0; i < 100 && home == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // app$home resolves to VehicleDiagnoseActivity.
            assertEquals(VehicleDiagnoseActivity.class.getName(), home.getComponent().getClassName());
            assertTrue(RemoteAgency.getInstance().isRemoteMode());
            // Once the session begins, the calling screen finishes itself.
            assertTrue(activity.isFinishing());
        } finally {
            System.clearProperty(BackendRoute.PROPERTY);
            server.stop();
        }
    }

    @Test
    public void anIdleExpertAnswersARequestAndFinishesTheTask() throws Exception {
        BackendServer server = new BackendServer(Paths.get("../stubs/data/backend.json")).start(0);
        System.setProperty(BackendRoute.PROPERTY, server.url());
        try {
            startSdk(ClientType.Expert, UserType.EXPERT);
            // Every message that reaches the technician's socket is decoded and queued here.
            BlockingQueue<RemoteMessage> technician = new LinkedBlockingQueue<>();
            WebSocket socket = new OkHttpClient().newWebSocket(new Request.Builder().url(server.url() + "/api/remote/WO-2").build(),
                    new WebSocketListener() {
                        @Override
                        public void onMessage(WebSocket socket, String text) {
                            RemoteMessage message = GsonConvertFactory.getInstance().fromJson(text, RemoteMessage.class);
                            technician.add(message);
                            // A message that asks for a callback is answered with the same method,
                            // no data and needCallback false.
                            if (message.isNeedCallback()) {
                                socket.send(GsonConvertFactory.getInstance().toJson(new RemoteMessage(message.getMethod(), null).setNeedCallback(false)));
                            }
                        }
                    });
            // the technician's request, made by the technician's logged-in user
            PreferenceSettings.getInstance().saveTargetInfo(PreferenceConfigsKey.CURRENT_USER_INFO, GsonConvertFactory.getInstance()
                    .fromJson("{\"displayName\":\"技师一\",\"phone\":\"13900000001\"}", UserInfoEntityImpl.class));
            // The request names WO-2, the same work order as this socket's path, and T-2.
            socket.send(GsonConvertFactory.getInstance().toJson(new AssistantControllerHandler.Methods.RequestMethod("WO-2", "T-2")));
            Intent calling = null;
            // The request makes the expert's app start the calling screen, whose intent is polled
            // for here.
            for (int i = 0; i < 100 && calling == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                calling = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // Building from that intent gives the screen the requester's details.
            Activity activity = Robolectric.buildActivity(DefaultRemoteCallActivity.class, calling).setup().get();
            Thread.sleep(700);
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals("技师一", ((TextView) activity.findViewById(R.id.remote_call_username)).getText().toString());
            assertEquals("13900000001", ((TextView) activity.findViewById(R.id.remote_call_phone)).getText().toString());
            activity.findViewById(R.id.remote_call_accept).performClick();
            // Accepting sends METHOD_REQUEST with status SUCCESS to the technician's socket.
            RemoteMessage answer = technician.poll(5, TimeUnit.SECONDS);
            assertEquals(AssistantControllerHandler.METHOD_REQUEST, answer.getMethod());
            assertEquals(ConversationCode.SUCCESS.name(), answer.getStatus());
            // Accepting puts the app into remote mode.
            assertTrue(RemoteAgency.getInstance().isRemoteMode());
            Intent home = null;
            for (int i = 0; i < 100 && home == null; i++) {  // the answered call opens the session's page
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            assertEquals(VehicleDiagnoseActivity.class.getName(), home.getComponent().getClassName());

            RmiRemoteController remote = ControllerSupportWrapper.getController("remoteController");
            List<RemoteDataModel> finished = new ArrayList<>();
            // The finish result is added to the list by the consumer, and may arrive through the
            // main looper, hence the idle loop below.
            remote.finishTask().execute((ExecuteConsumer<RemoteDataModel>) finished::add);
            // The technician receives a finish message whose data names WO-2.
            assertTrue(technician.poll(5, TimeUnit.SECONDS).getData().contains("WO-2"));
            for (int i = 0; i < 100 && finished.isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(finished.get(0).isSuccessful());
            // Remote mode is off once the task is finished.
            assertFalse(RemoteAgency.getInstance().isRemoteMode());
        } finally {
            System.clearProperty(BackendRoute.PROPERTY);
            server.stop();
        }
    }

    /** The SDK's start past its check for the user type, and its login's answer page (app$home). */
    private static void startSdk(ClientType clientType, UserType userType) throws Exception {
        ZendaDorSDK.getInstance().init(RuntimeEnvironment.getApplication());
        PreferenceSettingsManager.init(RuntimeEnvironment.getApplication(), new PreferenceParserImpl());
        PreferenceSettings.getInstance().saveEnumInfo(clientType);
        FawjsRouterHelper.getInstance().changeRouter(BoxDeviceType.VCI);
        // onRegistered is a private method, reached by reflection so the SDK moves past its
        // user-type check.
        Method registered = RXDClient.class.getDeclaredMethod("onRegistered", String.class);
        registered.setAccessible(true);
        // setUserType returns the client, so onRegistered runs on it with the role already set.
        registered.invoke(RXDClient.getInstance().setUserType(userType), "IDS");
        // The answer page app$home is what the tests expect to open as VehicleDiagnoseActivity.
        RXDClient.getInstance().setAnswerRouterName("app$home");
    }
}
