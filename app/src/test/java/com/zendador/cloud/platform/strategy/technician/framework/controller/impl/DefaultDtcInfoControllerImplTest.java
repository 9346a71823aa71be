/*
 * Tests the technician's DTC controller against a local car-box server loaded from a vehicle JSON
 * file. Before each test, the box is started, its address published through a system property, the
 * ECU with id "J6P-EMS" connected, and the controller loader registered. After each test, the
 * connection is closed and the box stopped. The test reads status DTCs, selects one by id along
 * with its freeze frames, and checks which entry wins when two share an id and what happens when
 * none has it. It then clears and rereads, confirming that history DTCs survive. Changes made to
 * models returned earlier are expected to show in later calls, so the controller's calls work on
 * shared models.
 */
package com.zendador.cloud.platform.strategy.technician.framework.controller.impl;

import com.welvivik.stubs.carbox.CarBoxDeviceServer;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxConnection;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxManager;
import com.zendador.cloud.platform.sdk.carbox.protocol.config.DtcType;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dtc.DtcInfoEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ecu.EcuInfoEntity;
import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.sdk.core.context.ContextManager;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiDtcController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DtcInfoDataModel;
import com.zendador.cloud.platform.strategy.technician.R;
import com.zendador.sdk.knife.loader.Knife$$StrategyTechnician$$ControllerLoader;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import io.reactivex.observers.TestObserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** ST1: the technician's DTC controller reads DTCs by type from the box, selects one with its freeze frame, clears them. */
@RunWith(RobolectricTestRunner.class)
public class DefaultDtcInfoControllerImplTest {

    /**
     * Set in connectEcu and stopped in stopBox, so each test gets its own server.
     */
    private CarBoxDeviceServer box;

    @Before
    public void connectEcu() throws Exception {
        ContextManager.init(RuntimeEnvironment.getApplication());
        // The path is relative to the working directory. It is "../stubs/data/vehicle.json" when
        // the test runs from the module folder, and otherwise "stubs/data/vehicle.json" from the
        // project root.
        File data = new File("../stubs/data/vehicle.json");
        box = CarBoxDeviceServer.start((data.exists() ? data : new File("stubs/data/vehicle.json")).getPath(), 0);
        System.setProperty(CarBoxConnection.ADDRESS_PROPERTY, box.getAddress());
        EcuInfoEntity ecu = new EcuInfoEntity();
        ecu.id = "J6P-EMS";
        // execute() runs the connect and returns its result. enOK must be true, or setup fails
        // before the test body runs.
        assertTrue(CarBoxManager.getInstance().getEcuAction().connectSearchEcu(ecu).execute().enOK);
        ControllerSupportWrapper.register(Knife$$StrategyTechnician$$ControllerLoader.class);
    }

    @After
    public void stopBox() throws Exception {
        // The ECU connection is closed through the SDK before its server goes away.
        CarBoxManager.getInstance().getAssistantAction().disconnect().execute();
        box.stop();
    }

    @Test
    public void readsSelectsAndClearsTheDtcsOfAType() {
        RmiDtcController dtc = ControllerSupportWrapper.getController("dtcController");

        // get() yields an observable, and blockingFirst waits for its first emitted model.
        DtcInfoDataModel read = dtc.readDtc(DtcType.StatusRead).get().blockingFirst();
        assertTrue(read.isSuccessful());
        assertTrue(read.isCanClear());
        assertEquals("P2463", read.getSource().get(0).code);
        assertEquals("P0087", read.getSource().get(1).code);

        // The id is passed as a string. "1" resolves to P0087, the second entry read, and its
        // freeze frames come with it.
        DtcInfoDataModel selected = dtc.selectDtcItem("1").get().blockingFirst();
        assertEquals("P0087", selected.getSelectedItem().code);
        assertEquals("EngineRPM", selected.getFreezeFrames().get(0).code);
        // an id of two entries (the one-key list's ECUs): the one the expert's list selected, a copy of it, wins
        DtcInfoEntity b1001 = new DtcInfoEntity();
        b1001.id = "1";
        b1001.code = "B1001";
        read.getSource().add(b1001);
        // The Gson round trip gives a copy with the same content but a different object. This lets
        // assertSame on the next line tell whether the lookup returned the list entry b1001 or the
        // selected item.
        selected.setSelectedItem(GsonConvertFactory.getInstance().fromJson(GsonConvertFactory.getInstance().toJson(b1001), DtcInfoEntity.class));
        assertSame(b1001, dtc.selectDtcItem("1").get().blockingFirst().getSelectedItem());

        // An id that no entry has does not raise an error. It yields an unsuccessful model
        // carrying an Alert message with the invalid-code text.
        DtcInfoDataModel unknown = dtc.selectDtcItem("9").get().blockingFirst();
        assertFalse(unknown.isSuccessful());
        assertEquals(DataModel.MessageType.Alert, unknown.getMessageType());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dialog_message_invalid_dtc_code), unknown.getMessage());

        // test() subscribes a TestObserver, so the count and the values can be checked after the
        // clear has emitted.
        TestObserver<DtcInfoDataModel> clear = dtc.clearDtc(DtcType.StatusRead).get().test();
        clear.assertValueCount(1);
        assertTrue(clear.values().get(0).getSource().isEmpty());
        assertTrue(dtc.readDtc(DtcType.StatusRead).get().blockingFirst().getSource().isEmpty());
        // Clearing StatusRead leaves the HistoryRead list alone: its first code is still P0118.
        assertEquals("P0118", dtc.readDtc(DtcType.HistoryRead).get().blockingFirst().getSource().get(0).code);
    }
}
