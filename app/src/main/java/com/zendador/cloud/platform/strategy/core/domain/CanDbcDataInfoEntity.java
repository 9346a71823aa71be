/*
 * Holds one decoded CAN message: the constructor sets the name, CAN id and signal list, and only
 * getters follow. The signal list is stored as passed, without a copy. Signal carries its name,
 * value and unit as strings in the same way.
 */
package com.zendador.cloud.platform.strategy.core.domain;

import java.util.List;

/** A CAN message decoded with the DBC: its name, CAN id and signals. */
public class CanDbcDataInfoEntity {

    private String name;
    private String canId;
    private List<Signal> signals;

    public CanDbcDataInfoEntity(String name, String canId, List<Signal> signals) {
        this.name = name;
        this.canId = canId;
        this.signals = signals;
    }

    public String getName() {
        return name;
    }

    public String getCanId() {
        return canId;
    }

    public List<Signal> getSignals() {
        return signals;
    }

    /** A decoded signal: name, physical value and unit. */
    public static class Signal {
        private String name;
        private String value;
        private String unit;

        public Signal(String name, String value, String unit) {
            this.name = name;
            this.value = value;
            this.unit = unit;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public String getUnit() {
            return unit;
        }
    }
}
