/*
 * Checks that the remote-mode bridge picks one display callback from the saved client type plus
 * the remote and meeting flags, and that destroy() detaches its message listeners. The anonymous
 * view records each callback's name in order. display() writes the type and both flags, then calls
 * onDisplay(). @Before sets up the preference storage that saveEnumInfo writes to. @After resets
 * the flags on the shared agency singleton so later tests start in local mode.
 */
package com.zendador.cloud.platform.strategy.core.ui.base.remote;

import static org.junit.Assert.assertEquals;

import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.sdk.msg.remote.bridge.MessageHandler;
import com.zendador.cloud.platform.strategy.core.app.config.PreferenceParserImpl;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.bridge.RemoteAgency;
import com.zendador.cloud.platform.strategy.core.bridge.RemoteModeBridge;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.sdk.knife.preferences.PreferenceSettingsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A remote screen runs the display callback of the client's mode; its remote listeners go with it. */
@RunWith(RobolectricTestRunner.class)
public class RemoteModeBridgeTest {

    /**
     * Ordered record of which display callback ran for each display() call.
     */
    private final List<String> shown = new ArrayList<>();
    /**
     * Each callback only appends its mode name, so the list shows exactly which branch onDisplay()
     * took.
     */
    private final RemoteModeBridge bridge = new RemoteModeBridge(new RemoteModeView() {
        @Override public void onDisplayTechnicianLocal() { shown.add("technicianLocal"); }
        @Override public void onDisplayTechnicianRemote() { shown.add("technicianRemote"); }
        @Override public void onDisplayExpertRemote() { shown.add("expertRemote"); }
        @Override public void onDisplayExpertPlayback() { shown.add("expertPlayback"); }
        @Override public void onDisplayExpertMeeting() { shown.add("expertMeeting"); }
    });

    @Before
    public void preferences() {
        PreferenceSettingsManager.init(RuntimeEnvironment.getApplication(), new PreferenceParserImpl());
    }

    @After
    public void reset() {
        // The agency is a singleton, so flags left on would carry over into other tests.
        RemoteAgency.getInstance().setRemoteMode(false);
        RemoteAgency.getInstance().setRemoteMeetingMode(false);
    }

    /**
     * All three settings are written before onDisplay(), which reads them to choose the callback.
     */
    private void display(ClientType type, boolean remote, boolean meeting) {
        PreferenceSettings.getInstance().saveEnumInfo(type);
        RemoteAgency.getInstance().setRemoteMode(remote);
        RemoteAgency.getInstance().setRemoteMeetingMode(meeting);
        bridge.onDisplay();
    }

    @Test
    public void displaysTheModesCallbackAndDropsItsListeners() {
        // Traced mapping: technician local gives technicianLocal; technician remote gives
        // technicianRemote; expert remote without meeting gives expertRemote; expert remote with
        // meeting gives expertMeeting; expert not remote gives expertPlayback.
        display(ClientType.Technician, false, false);
        display(ClientType.Technician, true, false);
        display(ClientType.Expert, true, false);
        display(ClientType.Expert, true, true);
        display(ClientType.Expert, false, false);
        assertEquals(Arrays.asList("technicianLocal", "technicianRemote", "expertRemote", "expertMeeting", "expertPlayback"), shown);

        List<RemoteMessage> received = new ArrayList<>();
        bridge.addRemoteMessageListener(received::add);
        // The first dispatch reaches the listener while the bridge is alive.
        MessageHandler.dispatch(new RemoteMessage());
        bridge.destroy();
        // After destroy() the same dispatch must not reach it, so exactly one message is recorded.
        MessageHandler.dispatch(new RemoteMessage());
        assertEquals(1, received.size());
    }
}
