package com.privobex.fawjf.sdk.framework.mvp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bless.router.Router;
import com.welvivik.stubs.carbox.CarBoxDeviceServer;
import com.zendador.cloud.platform.sdk.ZendaDorSDK;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxConnection;
import com.zendador.cloud.platform.strategy.core.app.config.PreferenceParserImpl;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.config.CarBoxDeviceType;
import com.zendador.cloud.platform.strategy.core.helper.DeviceConnectHelper;
import com.zendador.sdk.knife.preferences.PreferenceSettingsManager;
import com.privobex.fawjf.ids.R;
import com.privobex.fawjf.sdk.helper.FawjsRouterHelper;
import com.privobex.fawjf.sdk.ui.activities.VehicleDiagnoseActivity;
import com.privobex.ids.configuration.BoxDeviceType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

/** RX5: on "app$home" a local technician with a connected VCI gets the one-key DTC read of every ECU channel, one assembly per ECU with DTCs, the first one listed; a DTC opens its detail with the ECU's code. */
@RunWith(RobolectricTestRunner.class)
public class VehicleDiagnoseTest {

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void readsTheDtcsOfEachEcuOnOpening() throws Exception {
        ZendaDorSDK.getInstance().init(RuntimeEnvironment.getApplication());
        PreferenceSettingsManager.init(RuntimeEnvironment.getApplication(), new PreferenceParserImpl());
        PreferenceSettings.getInstance().saveEnumInfo(ClientType.Technician);
        CarBoxDeviceServer box = CarBoxDeviceServer.start(new File("../stubs/data/vehicle.json").getPath(), 0);
        System.setProperty(CarBoxConnection.ADDRESS_PROPERTY, box.getAddress());
        try {
            FawjsRouterHelper.getInstance().changeRouter(BoxDeviceType.VCI);
            DeviceConnectHelper.getInstance().setConnectDeviceType(CarBoxDeviceType.VCI);
            DeviceConnectHelper.getInstance().connectStatus(DeviceConnectHelper.ConnectEvent.CONNECTED);
            Router.startActivity(RuntimeEnvironment.getApplication(), "app$home");
            VehicleDiagnoseActivity activity = Robolectric.buildActivity(VehicleDiagnoseActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            RecyclerView dtcs = activity.findViewById(R.id.dtc_recycler_view);
            await(() -> dtcs.getAdapter().getItemCount() > 0);

            assertEquals(2, dtcs.getAdapter().getItemCount());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.one_key_diagnose_layout).getVisibility());
            assertTrue(((TextView) activity.findViewById(R.id.one_key_dtc_title)).getText().toString().contains("EDC17CV44"));
            assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
            assertEquals(activity.getString(R.string.connect_local), ((TextView) activity.findViewById(R.id.connect_status)).getText().toString());

            dtcs.measure(0, 0);
            dtcs.layout(0, 0, 1000, 1000);
            dtcs.getChildAt(0).performClick();
            assertEquals("J6P-EMS", shadowOf(activity).getNextStartedActivity().getStringExtra("ecuCode"));
        } finally {
            DeviceConnectHelper.getInstance().connectStatus(DeviceConnectHelper.ConnectEvent.CONNECT_FAILURE);
            System.clearProperty(CarBoxConnection.ADDRESS_PROPERTY);
            box.stop();
        }
    }
}
