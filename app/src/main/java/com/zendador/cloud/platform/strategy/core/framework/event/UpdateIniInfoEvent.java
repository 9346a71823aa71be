/*
 * One shared Void event, reached through updateIni and posted without a value; the private
 * constructor allows no other instance.
 */
package com.zendador.cloud.platform.strategy.core.framework.event;

/** Posted when the stored ECU info (VIN) changed. */
public class UpdateIniInfoEvent<T> extends BusEvent<T> {
    private static final UpdateIniInfoEvent<Void> UPDATE_INI = new UpdateIniInfoEvent<>("UpdateIniInfoEvent.updateIni");

    private UpdateIniInfoEvent(String key) {
        super(key);
    }

    public static UpdateIniInfoEvent<Void> updateIni() {
        return UPDATE_INI;
    }
}
