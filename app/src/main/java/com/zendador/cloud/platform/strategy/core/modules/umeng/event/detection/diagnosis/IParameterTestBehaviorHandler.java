/*
 * Two events without attributes mark the start and stop of parameter-test monitoring; each has a
 * public constructor and sends only its own fixed event id.
 */
package com.zendador.cloud.platform.strategy.core.modules.umeng.event.detection.diagnosis;

import com.zendador.cloud.platform.strategy.core.modules.umeng.event.BehaviorHandler;

/** Behaviours of the parameter test: monitoring started or stopped. */
public interface IParameterTestBehaviorHandler {

    class StartMonitor extends BehaviorHandler {
        public StartMonitor() {
            super("detection.diagnosis.parameter_test.action.startMonitor");
        }
    }

    class StopMonitor extends BehaviorHandler {
        public StopMonitor() {
            super("detection.diagnosis.parameter_test.action.stopMonitor");
        }
    }
}
