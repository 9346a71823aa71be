package com.privobex.fawjf.ids.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonElement;
import com.welvivik.stubs.backend.BackendRoute;
import com.welvivik.stubs.backend.BackendServer;
import com.welvivik.stubs.carbox.CarBoxDeviceServer;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxConnection;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiCarBoxController;
import com.zendador.cloud.platform.vhg.technician.VHGTechnicianBackendTest;
import com.zendador.cloud.platform.vhg.technician.tools.WebSocketHelper;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;
import com.privobex.fawjf.sdk.framework.controller.impl.VHGCarBoxControllerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/** RX16: a VIN verified on the phone diagnostic screen connects its VHG (vehicle found on the box, T-Box to diagnose mode); disconnect puts it back to run. */
@RunWith(RobolectricTestRunner.class)
public class BoxConnectHelperTest {

    private static final String VIN = "LFWVHG00000000001";

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String mode(BackendServer server) {
        for (JsonElement vehicle : server.collection("vhgVehicles")) {
            if (VIN.equals(vehicle.getAsJsonObject().get("vin").getAsString())) {
                return vehicle.getAsJsonObject().get("mode").getAsString();
            }
        }
        return null;
    }

    @Test
    public void connectsTheVerifiedVehiclesVhgAndDisconnects() throws Exception {
        BackendServer server = new BackendServer(Paths.get("../stubs/data/backend.json")).start(0);
        System.setProperty(BackendRoute.PROPERTY, server.url());
        CarBoxDeviceServer box = CarBoxDeviceServer.start(new File("../stubs/data/vehicle.json").getPath(), 0);
        System.setProperty(CarBoxConnection.ADDRESS_PROPERTY, box.getAddress());
        try {
            VHGTechnicianBackendTest.connectVhg();
            assertEquals("diagnose", mode(server));
            assertTrue(SdkDataHelper.get().isVhg());
            RmiCarBoxController carBox = ControllerSupportWrapper.getController("carBoxController");
            assertTrue(carBox instanceof VHGCarBoxControllerImpl);
            assertEquals("CA4250P66K24T1E5", carBox.$model().getModel());

            BoxConnectHelper.getInstance().disconnect();
            await(() -> "run".equals(mode(server)));
            assertFalse(SdkDataHelper.get().isVhg());
        } finally {
            WebSocketHelper.getInstance().stop();
            System.clearProperty(CarBoxConnection.ADDRESS_PROPERTY);
            System.clearProperty(BackendRoute.PROPERTY);
            box.stop();
            server.stop();
        }
    }
}
