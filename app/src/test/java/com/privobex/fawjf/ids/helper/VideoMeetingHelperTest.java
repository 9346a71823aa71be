/*
 * Runs VideoMeetingHelper's IM login against the stub backend that serves the connect token, with
 * CoreInit set up for each test and the backend property cleared afterwards. The callback collects
 * user ids and fails the test on any error. A second connect after logout must therefore reach
 * onSuccess again with the same id.
 */
package com.privobex.fawjf.ids.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.privobex.ids.biz.CoreInit;
import com.welvivik.stubs.backend.BackendRoute;
import com.welvivik.stubs.backend.BackendServer;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.api.domain.LoginInfoEntity;
import com.zendador.cloud.platform.strategy.core.business.config.PreferenceConfigsKey;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.rtc.api.RCRTCEngine;

/** RX18: the video meeting logs in to IM with the server's token (kept for later), starts the RTC engine, and logs out. */
@RunWith(RobolectricTestRunner.class)
public class VideoMeetingHelperTest {

    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // Port 0 picks a free port, and the actual URL reaches the app through the backend
        // property set before CoreInit runs.
        server = new BackendServer(Paths.get("../stubs/data/backend.json")).start(0);
        System.setProperty(BackendRoute.PROPERTY, server.url());
        new CoreInit().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackend() {
        System.clearProperty(BackendRoute.PROPERTY);
        server.stop();
    }

    @Test
    public void loginStartsRtcThenLogout() {
        LoginInfoEntity login = new LoginInfoEntity();
        login.userName = "tech01";
        PreferenceSettings.getInstance().saveTargetInfo(PreferenceConfigsKey.CURRENT_USER_LOGIN_INFO, login);
        Context context = RuntimeEnvironment.getApplication();
        List<String> users = new ArrayList<>();
        VideoMeetingHelper.ConnectCallback callback = new VideoMeetingHelper.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                users.add(userId);
            }

            @Override
            public void onError(int errorCode, String message) {
                fail(message);
            }
        };

        VideoMeetingHelper.get().connectRongCloud(context, callback);
        // Idling the main looper delivers the connect callback, so exactly one success is
        // recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, users.size());
        assertTrue(VideoMeetingHelper.get().isConnectRongCloud());
        // The test takes the default video stream as its sign that the RTC engine was started.
        assertNotNull(RCRTCEngine.getInstance().getDefaultVideoStream());
        // The token kept by SdkDataHelper must equal the first one in the backend's rctTokens
        // collection, which shows the server's token was stored.
        String token = SdkDataHelper.get().getRctToken().getToken();
        assertEquals(token, server.collection("rctTokens").get(0).getAsJsonObject().get("token").getAsString());

        VideoMeetingHelper.get().logoutRongCloud();
        assertFalse(VideoMeetingHelper.get().isConnectRongCloud());
        VideoMeetingHelper.get().connectRongCloud(context, callback);
        shadowOf(Looper.getMainLooper()).idle();
        // users.get(1) requires the reconnect after logout to have succeeded. Equal ids show the
        // same user id comes back.
        assertEquals(users.get(0), users.get(1));
    }
}
