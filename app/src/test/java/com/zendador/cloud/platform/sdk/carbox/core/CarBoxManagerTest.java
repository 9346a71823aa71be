/*
 * Starts a stub device server from vehicle.json once for the class and points CarBoxConnection's
 * address property at it. The tests then drive the CarBoxManager singleton, whose actions are
 * built and run synchronously with execute(). Every test begins disconnected, because each one
 * disconnects first. One test walks the full session: search, connect, DTC read and clear,
 * parameter monitoring, and ini write and read-back. The other relies on starting disconnected to
 * get the not-connected error.
 */
package com.zendador.cloud.platform.sdk.carbox.core;

import com.welvivik.stubs.carbox.CarBoxDeviceServer;
import com.zendador.cloud.platform.sdk.carbox.core.result.IniInfoJsonResult;
import com.zendador.cloud.platform.sdk.carbox.core.result.ParameterInfoJsonResult;
import com.zendador.cloud.platform.sdk.carbox.core.result.ParameterMonitorInfoResult;
import com.zendador.cloud.platform.sdk.carbox.core.result.VehicleInfoJsonResult;
import com.zendador.cloud.platform.sdk.carbox.protocol.config.DtcType;
import com.zendador.cloud.platform.sdk.carbox.protocol.config.ParameterMonitorType;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ini.IniInfoEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.parameter.ParameterInfoEntity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CarBoxManagerTest {

    /**
     * One server serves every test in the class.
     */
    private static CarBoxDeviceServer server;
    /**
     * Each test instance gets the same singleton, so connection state carries over unless it is
     * reset.
     */
    private final CarBoxManager box = CarBoxManager.getInstance();

    @BeforeClass
    public static void startBox() throws Exception {
        File data = new File("../stubs/data/vehicle.json");
        // The first path resolves when tests run from the app module, the fallback when they run
        // from the project root. Port 0 lets the server pick a free port.
        server = CarBoxDeviceServer.start((data.exists() ? data : new File("stubs/data/vehicle.json")).getPath(), 0);
        System.setProperty(CarBoxConnection.ADDRESS_PROPERTY, server.getAddress());
    }

    @AfterClass
    public static void stopBox() throws Exception {
        // Drops any open session before the server goes away.
        CarBoxManager.getInstance().getAssistantAction().disconnect().execute();
        server.stop();
    }

    @Before
    public void leaveEcu() {
        // Without this reset, a connection left by an earlier test would let
        // ecuCommandsFailUntilAnEcuIsConnected pass its read.
        box.getAssistantAction().disconnect().execute();
    }

    @Test
    public void clearedDtcsStayClearedAndWrittenIniReadsBack() {
        VehicleInfoJsonResult vehicles = box.getEcuAction().searchVehicleModel("obd").execute();
        // Connects using the first protocol of the first vehicle found for "obd".
        assertTrue(box.getEcuAction().connectSearchEcu(vehicles.infos.get(0).protocols.get(0)).execute().enOK);

        assertEquals(2, box.getDtcInfoAction().readDtc(DtcType.StatusRead).execute().getDtcResultJson().size());
        // The clear reports how many codes it removed, which matches the two just read.
        assertEquals("2 DTC(s) cleared", box.getDtcInfoAction().clearDtc(DtcType.StatusRead).execute().getContent());
        // Reading again shows the stub keeps the cleared state.
        assertTrue(box.getDtcInfoAction().readDtc(DtcType.StatusRead).execute().getDtcResultJson().isEmpty());

        ParameterInfoJsonResult parameters = box.getParameterTestAction().readParameterInfo().execute();
        ParameterInfoEntity rpm = parameters.infos.get(0);
        assertEquals("EngineRPM", rpm.code);
        box.getParameterTestAction().startParameterMonitor(ParameterMonitorType.GeneralMonitoring, Collections.singletonList(rpm)).execute();
        ParameterMonitorInfoResult monitor = box.getParameterTestAction().obtainParameterMonitorResult().execute();
        // The monitor result echoes the sid of the parameter that was asked for.
        assertEquals(rpm.sid, monitor.infos.get(0).sid);

        IniInfoJsonResult ini = box.getIniInfoAction().readIniInfo().execute();
        // Changes the second ini entry to "0" and writes a result holding only that entry. Reading
        // back shows the write was kept.
        IniInfoEntity readiness = ini.infos.get(1);
        readiness.value = "0";
        IniInfoJsonResult write = new IniInfoJsonResult();
        write.infos = Collections.singletonList(readiness);
        assertTrue(box.getIniInfoAction().writeIniInfo(write).execute().enOK);
        assertEquals("0", box.getIniInfoAction().readIniInfo().execute().infos.get(1).value);
    }

    @Test
    public void ecuCommandsFailUntilAnEcuIsConnected() {
        // No connect call was made since the disconnect in leaveEcu, so the read returns a failed
        // result rather than throwing.
        ParameterInfoJsonResult result = box.getParameterTestAction().readParameterInfo().execute();
        assertFalse(result.enOK);
        assertEquals(ErrorCode.NOT_CONNECTED_ECU, result.getErrorCode());
    }
}
