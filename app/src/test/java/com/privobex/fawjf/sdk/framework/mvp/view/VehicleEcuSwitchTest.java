package com.privobex.fawjf.sdk.framework.mvp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bless.router.Router;
import com.bless.sqlite.db.assit.QueryBuilder;
import com.bless.sqlite.db.assit.WhereBuilder;
import com.welvivik.stubs.carbox.CarBoxDeviceServer;
import com.zendador.cloud.platform.sdk.ZendaDorSDK;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxConnection;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.app.config.PreferenceParserImpl;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.api.dao.EcuConnectLogTableDao;
import com.zendador.cloud.platform.strategy.core.business.api.domain.EcuConnectLogEntity;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.business.config.DetectionType;
import com.zendador.cloud.platform.strategy.core.dao.EcuConnectionDefaultTableDao;
import com.zendador.cloud.platform.strategy.core.domain.stitch.EcuConnectionInfoEntity;
import com.zendador.sdk.knife.preferences.PreferenceSettingsManager;
import com.privobex.fawjf.sdk.helper.FawjsRouterHelper;
import com.privobex.fawjf.sdk.ui.activities.VehicleDiagnosisPageMenuActivity;
import com.privobex.fawjf.sdk.ui.activities.VehicleEcuSwitchActivity;

import com.privobex.ids.configuration.BoxDeviceType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

/** RX7 and issue 6: the ECU switch screen picks the box's ECU, connects it through "carBoxController" (logged by EcuConnectTracker), saves the history and opens the menu page. */
@RunWith(RobolectricTestRunner.class)
public class VehicleEcuSwitchTest {

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void connectsTheSelectedEcuAndOpensTheMenuPage() throws Exception {
        ZendaDorSDK.getInstance().init(RuntimeEnvironment.getApplication());
        PreferenceSettingsManager.init(RuntimeEnvironment.getApplication(), new PreferenceParserImpl());
        PreferenceSettings.getInstance().saveEnumInfo(ClientType.Technician);
        PreferenceSettings.getInstance().saveEnumInfo(DetectionType.Diagnosis);
        CarBoxDeviceServer box = CarBoxDeviceServer.start(new File("../stubs/data/vehicle.json").getPath(), 0);
        System.setProperty(CarBoxConnection.ADDRESS_PROPERTY, box.getAddress());
        try {
            FawjsRouterHelper.getInstance().changeRouter(BoxDeviceType.VCI);
            Router.startActivity(RuntimeEnvironment.getApplication(), "detection$connect$vehicle");
            VehicleEcuSwitchActivity activity = Robolectric.buildActivity(VehicleEcuSwitchActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            TextView protocol = activity.findViewById(R.id.ecu_protocol_select);
            await(() -> protocol.getText().length() > 0);
            assertEquals("Engine control", ((TextView) activity.findViewById(R.id.ecu_assembly_select)).getText().toString());
            assertEquals("J1939", protocol.getText().toString());

            activity.findViewById(R.id.ecu_switch_button).performClick();
            await(activity::isFinishing);

            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(VehicleDiagnosisPageMenuActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("EDC17CV44", EcuConnectionDefaultTableDao.getInstance().queryEcuConnectList(null).get(0).getEcuModel());
            WhereBuilder where = WhereBuilder.create(EcuConnectLogEntity.class).equals("ecuName", "Engine control")
                    .andEquals("ecuIsSuccess", true);
            assertEquals(1, EcuConnectLogTableDao.get().queryCount(QueryBuilder.create(EcuConnectLogEntity.class).where(where)));
        } finally {
            EcuConnectionDefaultTableDao.getInstance().delete(WhereBuilder.create(EcuConnectionInfoEntity.class).equals("ecu_model_", "EDC17CV44"));
            System.clearProperty(CarBoxConnection.ADDRESS_PROPERTY);
            box.stop();
        }
    }
}
