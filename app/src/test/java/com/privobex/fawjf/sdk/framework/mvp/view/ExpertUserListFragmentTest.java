/*
 * Robolectric test that walks the expert list flow against a stub backend. It logs in, registers
 * the technician controllers and both router initialisers, opens the expert list route and taps
 * the first expert. It then opens that expert's detail, requests remote help, hangs up the
 * unanswered call, and finally recreates the detail screen. Each step builds the next activity
 * from the intent the previous one started, and polls the main looper with short sleeps while the
 * list, the name and the call screen load. @After stops the server and clears the route property
 * the test sets.
 */
package com.privobex.fawjf.sdk.framework.mvp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bless.router.Router;
import com.bless.router.sdk.SdkRouterInitializer;
import com.bless.router.strategycore.StrategyCoreRouterInitializer;
import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.action.RXDLoginExecutorTest;
import com.privobex.fawjf.sdk.ui.activities.ExpertUserListActivity;
import com.privobex.ids.biz.CoreInit;
import com.welvivik.stubs.backend.BackendRoute;
import com.welvivik.stubs.backend.BackendServer;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.framework.activities.DefaultExpertUserDetailActivity;
import com.zendador.cloud.platform.strategy.core.framework.activities.DefaultRemoteCallActivity;
import com.zendador.cloud.platform.strategy.core.framework.mvp.view.DefaultExpertUserDetailFragment;
import com.zendador.sdk.knife.loader.Knife$$StrategyTechnician$$ControllerLoader;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;

/**
 * RX11, CO10: the expert list route shows the experts serving the shell's user logged in to the SDK; a tap opens the
 * expert's detail, whose remote request opens the calling screen with the expert's name and phone; its 挂断 of the
 * call nobody answers ends it at once. Turned, the detail screen's presenter reaches the new screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpertUserListFragmentTest {

    /**
     * This is set by the test itself, and stopBackend relies on it having been started.
     */
    private BackendServer server;

    @After
    public void stopBackend() {
        System.clearProperty(BackendRoute.PROPERTY);
        server.stop();
    }

    @Test
    public void listsTheUsersExpertsAndOpensOne() throws Exception {
        server = new BackendServer(Paths.get("../stubs/data/backend.json")).start(0);
        System.setProperty(BackendRoute.PROPERTY, server.url());
        Application app = RuntimeEnvironment.getApplication();
        new CoreInit().init(app);
        // Login comes after CoreInit and before the client type and routes are set. The list then
        // shows the experts for this logged-in user.
        RXDLoginExecutorTest.loginBehindTheCheck("user1", "user1pass");
        PreferenceSettings.getInstance().saveEnumInfo(ClientType.Technician);
        ControllerSupportWrapper.register(Knife$$StrategyTechnician$$ControllerLoader.class);
        Router.register(new SdkRouterInitializer());
        Router.register(new StrategyCoreRouterInitializer());

        // Router.startActivity only records the intent. The test checks that it targets
        // ExpertUserListActivity and builds that activity itself.
        Router.startActivity(app, "user$expert_list");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ExpertUserListActivity.class.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(ExpertUserListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.expert_user_list);
        // Waits up to 50 × 100 ms, about 5 s, for the list to fill. The following asserts fail if
        // it stays empty.
        for (int i = 0; i < 50 && list.getCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Two experts are expected for user1, and the first item's text must contain 专家一.
        assertEquals(2, list.getCount());
        assertTrue(String.valueOf(list.getItemAtPosition(0)).contains("专家一"));

        // Clicking position 0 must start the detail screen with that expert's clientId extra,
        // EXP-0001.
        shadowOf(list).performItemClick(0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DefaultExpertUserDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("EXP-0001", detail.getStringExtra("clientId"));

        // The controller is kept so the same screen can be recreated at the end of the test.
        ActivityController<DefaultExpertUserDetailActivity> expertScreen = Robolectric.buildActivity(DefaultExpertUserDetailActivity.class, detail).setup();
        Activity expert = expertScreen.get();
        TextView name = expert.findViewById(com.zendador.cloud.platform.strategy.core.R.id.expert_user_name);
        // This is the same bounded wait as for the list, here until the name view is no longer
        // empty.
        for (int i = 0; i < 50 && name.getText().length() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("专家一", name.getText().toString());
        // The request button must be visible for the Technician client type set above before it is
        // clicked.
        assertEquals(View.VISIBLE, expert.findViewById(com.zendador.cloud.platform.strategy.core.R.id.expert_user_request).getVisibility());

        expert.findViewById(com.zendador.cloud.platform.strategy.core.R.id.expert_user_request).performClick();
        // The calling screen is built from the intent that the request click started.
        Activity calling = Robolectric.buildActivity(DefaultRemoteCallActivity.class, shadowOf(expert).getNextStartedActivity()).setup().get();
        Thread.sleep(700); // the fragment displays on a real 500 ms timer after its first resume
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("专家一", ((TextView) calling.findViewById(com.zendador.cloud.platform.strategy.core.R.id.remote_call_username)).getText().toString());
        assertEquals("13800000001", ((TextView) calling.findViewById(com.zendador.cloud.platform.strategy.core.R.id.remote_call_phone)).getText().toString());
        // Nobody answers the call, so after one idle the hang-up must end it with the canceled
        // toast.
        calling.findViewById(com.zendador.cloud.platform.strategy.core.R.id.remote_call_hangup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(calling.getString(com.zendador.cloud.platform.strategy.core.R.string.remote_tips_call_remote_canceled), ShadowToast.getTextOfLatestToast());

        // turned, the detail screen's kept presenter reaches the new screen, not the old one
        DefaultExpertUserDetailActivity turned = expertScreen.recreate().get();
        DefaultExpertUserDetailFragment page = (DefaultExpertUserDetailFragment) turned.getSupportFragmentManager().getFragments()
                .stream().filter(DefaultExpertUserDetailFragment.class::isInstance).findFirst().get();
        // assertSame checks identity, so the presenter's context must be the recreated activity
        // object itself, not the destroyed one.
        assertSame(turned, page.getPresenter().getContext());
    }
}
