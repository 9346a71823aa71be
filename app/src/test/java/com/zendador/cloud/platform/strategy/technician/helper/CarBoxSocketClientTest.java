/*
 * Starts a local car-box server from the vehicle data file before each test and stops it
 * afterwards. The test builds a CarBoxSocketClient for the server's host and port with
 * access-point credentials and starts it. It then checks both the first response the client emits
 * and the SSID the server recorded.
 */
package com.zendador.cloud.platform.strategy.technician.helper;

import com.welvivik.stubs.carbox.CarBoxDeviceServer;
import com.zendador.cloud.platform.sdk.core.context.ContextManager;
import com.zendador.cloud.platform.strategy.technician.config.rules.impl.DefaultCarBoxSetWiFiAPResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CarBoxSocketClientTest {

    private CarBoxDeviceServer box;

    @Before
    public void startBox() throws Exception {
        ContextManager.init(RuntimeEnvironment.getApplication());
        File data = new File("../stubs/data/vehicle.json");
        // The module-folder path is tried first, then the project-root path, depending on the
        // working directory.
        box = CarBoxDeviceServer.start((data.exists() ? data : new File("stubs/data/vehicle.json")).getPath(), 0);
    }

    @After
    public void stopBox() throws Exception {
        box.stop();
    }

    @Test
    public void apCredentialsReachTheBox() throws Exception {
        String[] address = box.getAddress().split(":");
        CarBoxSocketClient client = new CarBoxSocketClient.Builder().setHost(address[0])
                .setPort(Integer.parseInt(address[1])).setApInfo("Workshop", "secret").build();

        // blockingFirst waits for the client's first emission, which must be the OK response
        // before the server's SSID is checked.
        assertEquals(DefaultCarBoxSetWiFiAPResponse.OK, client.start().blockingFirst());
        assertEquals("Workshop", box.getApSsid());
    }
}
