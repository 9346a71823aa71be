package com.zendador.cloud.platform.strategy.core.framework.event;

/** Posted when the car-box connection status changes. */
public class UpdateCarBoxStatusEvent extends BusEvent<UpdateCarBoxStatusEvent.CarBoxStatus> {
    private static final UpdateCarBoxStatusEvent INSTANCE = new UpdateCarBoxStatusEvent();

    private UpdateCarBoxStatusEvent() {
        super("UpdateCarBoxStatusEvent");
    }

    public static UpdateCarBoxStatusEvent create() {
        return INSTANCE;
    }

    /** A car-box status code as the bottom control bar shows it. */
    public static class CarBoxStatus {
        private final int statusCode;

        public CarBoxStatus(int statusCode) {
            this.statusCode = statusCode;
        }

        public int getStatusCode() {
            return statusCode;
        }
    }
}
