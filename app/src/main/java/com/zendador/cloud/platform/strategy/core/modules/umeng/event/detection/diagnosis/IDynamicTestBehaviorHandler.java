/*
 * Two events without attributes mark the start and stop of dynamic-test monitoring; each is built
 * with its public constructor and carries only its fixed event id.
 */
package com.zendador.cloud.platform.strategy.core.modules.umeng.event.detection.diagnosis;

import com.zendador.cloud.platform.strategy.core.modules.umeng.event.BehaviorHandler;

/** Behaviours of the dynamic test: monitoring started or stopped. */
public interface IDynamicTestBehaviorHandler {

    class StartMonitor extends BehaviorHandler {
        public StartMonitor() {
            super("detection.diagnosis.dynamic_test.action.startMonitor");
        }
    }

    class StopMonitor extends BehaviorHandler {
        public StopMonitor() {
            super("detection.diagnosis.dynamic_test.action.stopMonitor");
        }
    }
}
