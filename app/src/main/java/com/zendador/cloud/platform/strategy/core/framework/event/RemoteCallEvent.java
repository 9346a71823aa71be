/*
 * Three shared Void events for a remote call, each a fixed instance behind a static accessor and
 * posted without a value. Each accessor call returns the one stored object, so subscribers can
 * unregister from the same instance they registered on.
 */
package com.zendador.cloud.platform.strategy.core.framework.event;

/** Remote call events: answered, finished, and a request to leave the call screen. */
public class RemoteCallEvent<T> extends BusEvent<T> {
    private static final RemoteCallEvent<Void> ANSWER = new RemoteCallEvent<>("RemoteCallEvent.answer");
    private static final RemoteCallEvent<Void> FINISH = new RemoteCallEvent<>("RemoteCallEvent.finish");
    private static final RemoteCallEvent<Void> PREPARE_RETURN = new RemoteCallEvent<>("RemoteCallEvent.prepareReturn");

    private RemoteCallEvent(String key) {
        super(key);
    }

    public static RemoteCallEvent<Void> answer() {
        return ANSWER;
    }

    public static RemoteCallEvent<Void> finish() {
        return FINISH;
    }

    public static RemoteCallEvent<Void> prepareReturn() {
        return PREPARE_RETURN;
    }
}
