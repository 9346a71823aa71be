/*
 * Opens the technician's annual-survey car info form inside FragmentContainerActivity. The
 * fragment class is named in the "fragment" extra, and a local car-box server supplies the vehicle
 * data. The SDK and preference settings are initialised and the controller loader registered
 * before the activity starts. The form fills its fields after it opens, so await polls until the
 * VIN field has text, and only then are the VIN and fuel type compared. The box address property
 * is cleared and the server stopped in finally.
 */
package com.zendador.cloud.platform.strategy.technician.framework.mvp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.welvivik.stubs.carbox.CarBoxDeviceServer;
import com.zendador.cloud.platform.sdk.ZendaDorSDK;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxConnection;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.app.config.PreferenceParserImpl;
import com.zendador.cloud.platform.strategy.core.framework.mvp.view.FragmentContainerActivity;
import com.zendador.sdk.knife.loader.Knife$$StrategyTechnician$$ControllerLoader;
import com.zendador.sdk.knife.preferences.PreferenceSettingsManager;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

/** ST9: the technician's annual-survey form fills the VIN and fuel type from the vehicle's OBD ECU. */
@RunWith(RobolectricTestRunner.class)
public class AnnualSurveyCarInfoFormTest {

    /**
     * Polls up to 100 rounds of 50 ms, about 5 s, idling the main looper each round so posted UI
     * updates run. It stops early once the condition holds. If the condition never holds, the
     * final assertTrue fails.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void fillsVinAndFuelTypeFromTheVehicle() throws Exception {
        ZendaDorSDK.getInstance().init(RuntimeEnvironment.getApplication());
        PreferenceSettingsManager.init(RuntimeEnvironment.getApplication(), new PreferenceParserImpl());
        // The data path is tried only relative to the module folder, so this test expects to run
        // from there.
        CarBoxDeviceServer box = CarBoxDeviceServer.start(new File("../stubs/data/vehicle.json").getPath(), 0);
        System.setProperty(CarBoxConnection.ADDRESS_PROPERTY, box.getAddress());
        try {
            ControllerSupportWrapper.register(Knife$$StrategyTechnician$$ControllerLoader.class);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                    .putExtra("fragment", DefaultAnnualSurveyCarInfoFormTechnicianFragment.class.getName());
            Activity activity = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
            // R here is the core module's resource class, so this id and the strings below come
            // from that module.
            TextView vin = activity.findViewById(R.id.annual_survey_vin);
            await(() -> vin.getText().length() > 0);

            assertEquals("LFWSRXSJ8K1A00017", vin.getText().toString());
            // The fuel type is compared with the diesel string resource rather than fixed text, so
            // it follows whatever the resource holds.
            assertEquals(activity.getString(R.string.annual_survey_fuel_type_diesel),
                    ((TextView) activity.findViewById(R.id.annual_survey_fuel_type)).getText().toString());
        } finally {
            System.clearProperty(CarBoxConnection.ADDRESS_PROPERTY);
            box.stop();
        }
    }
}
