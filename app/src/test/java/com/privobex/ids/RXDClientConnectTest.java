/*
 * Checks that a VCI box connection succeeds against a stub box started on a free port, whose
 * address reaches the connection through a system property. The connect helper blocks on a latch
 * until one of the three listener callbacks fires. The test then compares that outcome with the
 * state DeviceConnectHelper reports.
 */
package com.privobex.ids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welvivik.stubs.carbox.CarBoxDeviceServer;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxConnection;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxManager;
import com.zendador.cloud.platform.strategy.core.config.CarBoxConnectType;
import com.zendador.cloud.platform.strategy.core.config.CarBoxDeviceType;
import com.zendador.cloud.platform.strategy.core.helper.DeviceConnectHelper;
import com.privobex.ids.configuration.BoxDeviceType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** RX16, VCI side: RXDClient.connectDevice reaches the box over Wi-Fi and reports through DeviceConnectHelper and the listener. */
@RunWith(RobolectricTestRunner.class)
public class RXDClientConnectTest {

    private CarBoxDeviceServer box;

    @After
    public void stopBox() throws Exception {
        // Disconnecting first leaves no open link when the stub stops, and clearing the property
        // keeps later tests from reaching a stopped box.
        CarBoxManager.getInstance().getAssistantAction().disconnect().execute();
        System.clearProperty(CarBoxConnection.ADDRESS_PROPERTY);
        box.stop();
    }

    private String connect() throws InterruptedException {
        // A one-element array carries the outcome out of the anonymous listener, since captured
        // locals must be effectively final. Each callback writes its tag and releases the latch.
        final String[] outcome = new String[1];
        CountDownLatch done = new CountDownLatch(1);
        RXDClient.getInstance().connectDevice(BoxDeviceType.VCI, "J6", "J6P", new RXDClient.OnBoxConnectListener() {
            @Override
            public void onConnected() {
                outcome[0] = "connected";
                done.countDown();
            }

            @Override
            public void onTimeout() {
                outcome[0] = "timeout";
                done.countDown();
            }

            @Override
            public void onConnectFailure(String errorInfo) {
                outcome[0] = "failure";
                done.countDown();
            }
        });
        // Waits at most 20 seconds; if no callback fires, the assertion fails rather than the
        // method returning null.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return outcome[0];
    }

    @Test
    public void vciConnectsWhenTheBoxAnswers() throws Exception {
        File data = new File("../stubs/data/vehicle.json");
        box = CarBoxDeviceServer.start(data.getPath(), 0);
        System.setProperty(CarBoxConnection.ADDRESS_PROPERTY, box.getAddress());

        assertEquals("connected", connect());
        assertEquals(CarBoxDeviceType.VCI, DeviceConnectHelper.getInstance().getCurrentDeviceType());
        assertEquals(CarBoxConnectType.WIFI, DeviceConnectHelper.getInstance().getCurrentConnectType());
        assertTrue(DeviceConnectHelper.getInstance().isConnected());
    }
}
