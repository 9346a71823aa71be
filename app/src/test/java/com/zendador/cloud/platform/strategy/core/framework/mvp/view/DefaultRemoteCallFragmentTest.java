package com.zendador.cloud.platform.strategy.core.framework.mvp.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bless.router.Router;
import com.bless.router.strategycore.StrategyCoreRouterInitializer;
import com.zendador.cloud.platform.sdk.ZendaDorSDK;
import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.app.config.PreferenceParserImpl;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.bridge.RemoteAgency;
import com.zendador.cloud.platform.strategy.core.business.api.domain.UserInfoEntityImpl;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.business.config.PreferenceConfigsKey;
import com.zendador.cloud.platform.strategy.core.framework.activities.DefaultRemoteCallActivity;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiUserInfoController;
import com.zendador.sdk.knife.loader.Knife$$StrategyTechnician$$ControllerLoader;
import com.zendador.sdk.knife.preferences.PreferenceSettingsManager;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** CO10: the remote call screen of a technician in a running session shows the expert at the other end and the handling panel. */
@RunWith(RobolectricTestRunner.class)
public class DefaultRemoteCallFragmentTest {

    @Test
    public void showsTheRemoteExpertWhileHandling() throws Exception {
        ZendaDorSDK.getInstance().init(RuntimeEnvironment.getApplication());
        PreferenceSettingsManager.init(RuntimeEnvironment.getApplication(), new PreferenceParserImpl());
        PreferenceSettings.getInstance().saveEnumInfo(ClientType.Technician);
        PreferenceSettings.getInstance().saveTargetInfo(PreferenceConfigsKey.CURRENT_USER_INFO, Collections.singletonMap("userName", "tech01"));
        RemoteAgency.getInstance().setRemoteCall(false);
        Router.register(new StrategyCoreRouterInitializer());
        ControllerSupportWrapper.register(Knife$$StrategyTechnician$$ControllerLoader.class);
        RmiUserInfoController login = ControllerSupportWrapper.getController("loginController");
        login.$model().setRemoteUserInfo(GsonConvertFactory.getInstance().fromJson(
                "{\"displayName\":\"专家一\",\"phone\":\"13800000001\"}", UserInfoEntityImpl.class));

        Router.startActivity(RuntimeEnvironment.getApplication(), "remote$calling");
        Activity activity = Robolectric.buildActivity(DefaultRemoteCallActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        View handling = activity.findViewById(R.id.remote_call_technician_handling);
        for (int i = 0; i < 100 && handling.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("专家一", ((TextView) activity.findViewById(R.id.remote_call_username)).getText().toString());
        assertEquals("13800000001", ((TextView) activity.findViewById(R.id.remote_call_phone)).getText().toString());
        assertEquals(View.VISIBLE, handling.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.remote_call_technician_calling).getVisibility());
    }
}
