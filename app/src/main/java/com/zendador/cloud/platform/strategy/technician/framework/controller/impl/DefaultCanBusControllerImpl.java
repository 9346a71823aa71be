/*
 * Drives the car box's CAN monitor and turns its frames into two event streams. open gathers the
 * ids from the filter table, asks the box to open, keeps the DBC messages from the reply and
 * starts a polling interval that calls read. close clears the wanted flag, stops polling and asks
 * the box to close. Under this controller's lock, the wanted flag keeps a close that runs before
 * open's reply from leaving a polling loop running.
 */
package com.zendador.cloud.platform.strategy.technician.framework.controller.impl;

import com.zendador.cloud.platform.sdk.carbox.core.result.CanMonitorInfoJsonResult;
import com.zendador.cloud.platform.sdk.carbox.core.result.JsonResult;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.can.CanDbcMessageEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.can.CanMonitorInfoEntity;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiCanBusController;
import com.zendador.cloud.platform.strategy.core.dao.CanFilterTableDao;
import com.zendador.cloud.platform.strategy.core.domain.CanDbcDataInfoEntity;
import com.zendador.cloud.platform.strategy.core.domain.CanFilterSettingsInfoEntity;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CanBusDataModel;
import com.zendador.cloud.platform.strategy.core.framework.event.CanBusEvent;
import com.zendador.sdk.knife.annotation.Controller;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The CAN bus monitor through the car box: opened with the CAN ids of the filter list, its frames are read every
 * 500 ms while open and posted as CanBusEvent.displayCan, and, decoded by the bus's DBC messages, as displayDbc.
 */
@Controller(name = "canBusController")
@RequiresDataModel(CanBusDataModel.class)
public class DefaultCanBusControllerImpl extends AbstractDetectionController<CanBusDataModel> implements RmiCanBusController {

    /**
     * The running poll subscription, or null when none runs. It is only changed under this
     * controller's lock.
     */
    private Disposable reading;
    /**
     * Volatile because open sets it outside the lock, and the box reply reads it later.
     */
    private volatile boolean wanted;
    /**
     * Set before the interval starts, so decode always has a list to walk.
     */
    private List<CanDbcMessageEntity> messages;

    @Override
    public DataModelObservable<CanBusDataModel> open() {
        return DataModelObservable.put(emitter -> {
            // Set before the box request, so a close that arrives while the box is still answering
            // can stop the reply from starting polling.
            wanted = true;
            List<String> canIds = new ArrayList<>();
            for (CanFilterSettingsInfoEntity filter : CanFilterTableDao.get().query()) {
                canIds.add(filter.getCanId());
            }
            $carbox().getCanAction().openCanMonitor(canIds).execute(new DefaultCarBoxResultConsumer<CanMonitorInfoJsonResult>(emitter) {
                @Override
                public void onSuccessful(CanMonitorInfoJsonResult result) {
                    super.onSuccessful(result);
                    // A reply with no messages gives an empty list, and decode then returns no
                    // rows.
                    messages = result.messages == null ? new ArrayList<>() : result.messages;
                    $model().setOpened(Boolean.TRUE);
                    $model().setHasOnceOpened(Boolean.TRUE);
                    synchronized (DefaultCanBusControllerImpl.this) {
                        // Any earlier interval is disposed first, so repeated opens leave a single
                        // polling loop.
                        stopReading();
                        if (wanted) {
                            // The first tick comes after 500 ms, then one every 500 ms on an io
                            // thread, until stopReading disposes it.
                            reading = Observable.interval(500, 500, TimeUnit.MILLISECONDS, Schedulers.io())
                                    .subscribe(tick -> {
                                        // Errors are caught per tick, so one failed read or bad
                                        // hex byte does not end the interval.
                                        try {
                                            read();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }, Throwable::printStackTrace);
                        }
                    }
                }
            });
        });
    }

    @Override
    public DataModelObservable<CanBusDataModel> close() {
        return DataModelObservable.put(emitter -> {
            synchronized (DefaultCanBusControllerImpl.this) {
                // Cleared under the same lock as the stop, so an open reply that takes the lock
                // later sees false and starts nothing.
                wanted = false;
                stopReading();
            }
            $carbox().getCanAction().closeCanMonitor().execute(new DefaultCarBoxResultConsumer<JsonResult>(emitter) {
                @Override
                public void onSuccessful(JsonResult result) {
                    super.onSuccessful(result);
                    // Opened is cleared only on a successful close. Polling has already stopped
                    // either way.
                    $model().setOpened(Boolean.FALSE);
                }
            });
        });
    }

    /**
     * Uses the same lock as open's and close's blocks, which it is called from; Java locks are
     * reentrant.
     */
    private synchronized void stopReading() {
        if (reading != null) {
            reading.dispose();
            reading = null;
        }
    }

    private void read() {
        CanMonitorInfoJsonResult result = $carbox().getCanAction().readCanMonitor().execute();
        // Nothing is posted when the read fails or returns no frames.
        if (result.enOK && result.infos != null && !result.infos.isEmpty()) {
            CanBusEvent.displayCan().post(result.infos);
            CanBusEvent.displayDbc().post(decode(result.infos));
        }
    }

    /** The latest frame of each DBC message, its signals read little-endian from their start bit. */
    private List<CanDbcDataInfoEntity> decode(List<CanMonitorInfoEntity> frames) {
        // Keyed by CAN id. A later frame for the same message replaces the row's value but keeps
        // its first-seen position.
        Map<String, CanDbcDataInfoEntity> rows = new LinkedHashMap<>();
        for (CanMonitorInfoEntity frame : frames) {
            String data = frame.getCanData() == null ? "" : frame.getCanData().trim();
            // The data is hex bytes split on whitespace, for example "1A 2B". Missing or blank
            // data gives no bytes, so every signal decodes to raw 0.
            String[] bytes = data.isEmpty() ? new String[0] : data.split("\\s+");
            for (CanDbcMessageEntity message : messages) {
                if (!message.canId.equalsIgnoreCase(frame.getCanId())) {
                    continue;
                }
                List<CanDbcDataInfoEntity.Signal> signals = new ArrayList<>();
                for (CanDbcMessageEntity.Signal signal : message.signals) {
                    long raw = 0;
                    // Signal bit i is bit (startBit + i), counted from the low bit of byte 0. For
                    // example, startBit 12 with length 4 reads the high nibble of byte 1; with "1A
                    // 2B" that gives raw 2. Bits past the data stay 0.
                    for (int bit = 0; bit < signal.length; bit++) {
                        int at = signal.startBit + bit;
                        if (at / 8 < bytes.length && (Integer.parseInt(bytes[at / 8], 16) >> (at % 8) & 1) == 1) {
                            raw |= 1L << bit;
                        }
                    }
                    // The value is raw × factor + offset, rounded half-up to two decimals with
                    // trailing zeros dropped. For example, raw 2, factor 0.5 and offset 10 give
                    // "11".
                    String value = BigDecimal.valueOf(raw * signal.factor + signal.offset)
                            .setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
                    signals.add(new CanDbcDataInfoEntity.Signal(signal.name, value, signal.unit));
                }
                // The row is stored under the DBC message's id but shows the frame's id as
                // received, so case differences show through.
                rows.put(message.canId, new CanDbcDataInfoEntity(message.name, frame.getCanId(), signals));
            }
        }
        return new ArrayList<>(rows.values());
    }
}
