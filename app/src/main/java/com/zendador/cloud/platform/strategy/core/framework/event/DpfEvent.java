/*
 * Three shared Void events for the DPF screen, each reached through a static accessor and posted
 * with the no-argument post. The private constructor keeps these three as the only instances.
 */
package com.zendador.cloud.platform.strategy.core.framework.event;

/** DPF screen events: reset, delayed condition check, new parameter selection. */
public class DpfEvent<T> extends BusEvent<T> {
    private static final DpfEvent<Void> DPF_RESTART = new DpfEvent<>("DpfEvent.dpfRestart");
    private static final DpfEvent<Void> DPF_CONDITION_DELAY = new DpfEvent<>("DpfEvent.dpfConditionDelay");
    private static final DpfEvent<Void> UPDATE_PARAMS = new DpfEvent<>("DpfEvent.updateParams");

    private DpfEvent(String key) {
        super(key);
    }

    public static DpfEvent<Void> dpfRestart() {
        return DPF_RESTART;
    }

    public static DpfEvent<Void> dpfConditionDelay() {
        return DPF_CONDITION_DELAY;
    }

    public static DpfEvent<Void> updateParams() {
        return UPDATE_PARAMS;
    }
}
