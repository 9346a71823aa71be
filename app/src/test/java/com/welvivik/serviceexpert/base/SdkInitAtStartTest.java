/*
 * Starts the in-process backend once for the class and points BackendRoute.PROPERTY at it, so the
 * application start Robolectric runs for the test already talks to it. The test then checks what
 * that start left behind: one recorded registration attempt with the build's app id and package
 * name, an unregistered client, a failure line under the RxdUtils tag, no stored login info, and
 * no SDK button on the knowledge screen.
 */
package com.welvivik.serviceexpert.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.privobex.fawjf.sdk.helper.KnowledgeRepositoryButton;
import com.privobex.fawjf.sdk.ui.activities.knowledge.KnowledgeMenuActivity;
import com.privobex.ids.RXDClient;
import com.welvivik.serviceexpert.BuildConfig;
import com.welvivik.stubs.backend.BackendRoute;
import com.welvivik.stubs.backend.BackendServer;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.api.domain.LoginInfoEntity;
import com.zendador.cloud.platform.strategy.core.business.config.PreferenceConfigsKey;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Paths;

/** RX1: the program's start runs the SDK init: the platform's settings are set up and the registration, asked for, refuses, and its message reaches the init's callback, so no SDK entry button shows. */
@RunWith(RobolectricTestRunner.class)
public class SdkInitAtStartTest {
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Port 0 asks for any free port, so the address is read back through server.url() rather
        // than built by hand.
        server = new BackendServer(Paths.get("../stubs/data/backend.json")).start(0);
        System.setProperty(BackendRoute.PROPERTY, server.url());
    }

    @AfterClass
    public static void stopBackend() {
        System.clearProperty(BackendRoute.PROPERTY);
        server.stop();
    }

    @Test
    public void startAsksForTheRegistrationWhichRefuses() {
        // Exactly one attempt is expected: the start asks once, and no retry may be recorded.
        assertEquals(1, server.collection("sdkRegistrations").size());
        JsonObject attempt = server.collection("sdkRegistrations").get(0).getAsJsonObject();
        assertEquals(BuildConfig.RXD_APPID, attempt.get("appId").getAsString());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), attempt.get("packageName").getAsString());
        assertFalse(RXDClient.getInstance().isRegistered());
        // Only the first RxdUtils entry is read, so the init callback's message must be the
        // earliest line logged under that tag.
        String logged = ShadowLog.getLogsForTag("RxdUtils").get(0).msg;
        assertTrue(logged, logged.startsWith("RXD SDK init: " + RXDClient.REGISTER_FAILED));
        assertNull(PreferenceSettings.getInstance().obtainTargetInfo(PreferenceConfigsKey.CURRENT_USER_LOGIN_INFO, LoginInfoEntity.class));

        KnowledgeMenuActivity screen = Robolectric.buildActivity(KnowledgeMenuActivity.class).setup().get();
        // Looks for a view carrying the tag that KnowledgeRepositoryButton.get() returns; null
        // means nothing with that tag was added under the content view.
        assertNull(((ViewGroup) screen.findViewById(android.R.id.content)).findViewWithTag(KnowledgeRepositoryButton.get()));
    }
}
