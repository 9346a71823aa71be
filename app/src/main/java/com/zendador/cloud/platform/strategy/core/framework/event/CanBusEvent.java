/*
 * Holds one shared event per CAN monitor update, each keyed by a fixed string prefixed with this
 * class name. Posters and subscribers meet by calling the same static accessor. The private
 * constructor keeps these five as the only instances.
 */
package com.zendador.cloud.platform.strategy.core.framework.event;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.can.CanMonitorInfoEntity;
import com.zendador.cloud.platform.strategy.core.domain.CanDbcDataInfoEntity;
import java.util.List;

/** CAN monitor events: frames, DBC rows, clear, loop mode and row count. */
public class CanBusEvent<T> extends BusEvent<T> {
    private static final CanBusEvent<List<CanMonitorInfoEntity>> DISPLAY_CAN = new CanBusEvent<>("CanBusEvent.displayCan");
    private static final CanBusEvent<List<CanDbcDataInfoEntity>> DISPLAY_DBC = new CanBusEvent<>("CanBusEvent.displayDbc");
    /**
     * The Boolean values of clear and looped are passed to consumers as posted; this class gives
     * true or false no meaning of its own.
     */
    private static final CanBusEvent<Boolean> DATA_CLEAR = new CanBusEvent<>("CanBusEvent.dataClear");
    private static final CanBusEvent<Boolean> DATA_LOOPED = new CanBusEvent<>("CanBusEvent.dataLooped");
    private static final CanBusEvent<Integer[]> DATA_TOTAL_NUMBER = new CanBusEvent<>("CanBusEvent.dataTotalNumber");

    private CanBusEvent(String key) {
        super(key);
    }

    /**
     * Returns the same instance on every call, so an owner can unregister through a later call to
     * this accessor.
     */
    public static CanBusEvent<List<CanMonitorInfoEntity>> displayCan() {
        return DISPLAY_CAN;
    }

    public static CanBusEvent<List<CanDbcDataInfoEntity>> displayDbc() {
        return DISPLAY_DBC;
    }

    public static CanBusEvent<Boolean> dataClear() {
        return DATA_CLEAR;
    }

    public static CanBusEvent<Boolean> dataLooped() {
        return DATA_LOOPED;
    }

    public static CanBusEvent<Integer[]> dataTotalNumber() {
        return DATA_TOTAL_NUMBER;
    }
}
