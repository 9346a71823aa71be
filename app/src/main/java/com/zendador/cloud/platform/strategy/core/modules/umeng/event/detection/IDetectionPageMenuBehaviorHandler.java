package com.zendador.cloud.platform.strategy.core.modules.umeng.event.detection;

import com.zendador.cloud.platform.strategy.core.modules.umeng.event.BehaviorHandler;

/** Behaviours of the detection menu page: a menu entry opened by its route. */
public interface IDetectionPageMenuBehaviorHandler {

    class DiagnosisMenuForward extends BehaviorHandler {
        private DiagnosisMenuForward() {
            super("detection.page_menu.action.forward");
        }

        public static DiagnosisMenuForward create(String router) {
            DiagnosisMenuForward behavior = new DiagnosisMenuForward();
            behavior.put("router", router);
            return behavior;
        }
    }
}
