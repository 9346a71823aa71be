package com.zendador.cloud.platform.sdk.carbox.protocol.domain.can;

import java.io.Serializable;
import java.util.List;

/** A DBC message of the bus: its name, CAN id and signals. */
public class CanDbcMessageEntity implements Serializable {

    public String name;
    public String canId;
    public List<Signal> signals;

    /** A signal: little-endian bits from startBit, value = raw * factor + offset. */
    public static class Signal implements Serializable {
        public String name;
        public int startBit;
        public int length;
        public double factor;
        public double offset;
        public String unit;
    }
}
