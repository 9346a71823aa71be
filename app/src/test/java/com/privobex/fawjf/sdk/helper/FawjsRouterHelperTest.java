/*
 * Checks two router helper switches while the client type is saved as technician. The VHG box
 * switch must register the VHG car box controller and send the speed-args route to the VHG screen.
 * The remote DTC switch must send the DTC item route to the remote DTC screen. Preferences are
 * initialised and the client type saved before either switch is made.
 */
package com.privobex.fawjf.sdk.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.bless.router.Router;
import com.zendador.cloud.platform.sdk.ZendaDorSDK;
import com.zendador.cloud.platform.strategy.core.app.config.PreferenceParserImpl;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.sdk.knife.preferences.PreferenceSettingsManager;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;
import com.privobex.fawjf.sdk.framework.controller.impl.VHGCarBoxControllerImpl;
import com.privobex.fawjf.sdk.ui.activities.YqDtcItemActivity;
import com.privobex.fawjf.sdk.ui.activities.ini.VhgSpeedArgsActivity;
import com.privobex.ids.configuration.BoxDeviceType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** RX14: a technician's VHG box gets the VHG controllers and speed-args screen; the remote DTC item route goes to the remote DTC screen. */
@RunWith(RobolectricTestRunner.class)
public class FawjsRouterHelperTest {

    /**
     * Starts the route from the application context and returns the class name of the activity
     * Robolectric recorded. If nothing was started, getNextStartedActivity returns null and this
     * throws.
     */
    private static String open(String route) {
        Router.startActivity(RuntimeEnvironment.getApplication(), route);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void vhgBoxAndRemoteDtcRoutes() {
        ZendaDorSDK.getInstance().init(RuntimeEnvironment.getApplication());
        PreferenceSettingsManager.init(RuntimeEnvironment.getApplication(), new PreferenceParserImpl());
        PreferenceSettings.getInstance().saveEnumInfo(ClientType.Technician);

        // Both switches are made before any route is opened, so each open sees the routes as
        // changed.
        FawjsRouterHelper.getInstance().changeRouter(BoxDeviceType.VHG);
        FawjsRouterHelper.getInstance().changeDtcRouter(true);

        assertTrue(ControllerSupportWrapper.getController("carBoxController") instanceof VHGCarBoxControllerImpl);
        assertEquals(VhgSpeedArgsActivity.class.getName(), open("diagnosis$speed_args"));
        assertEquals(YqDtcItemActivity.class.getName(), open("diagnosis$yq_dtc_item"));
    }
}
