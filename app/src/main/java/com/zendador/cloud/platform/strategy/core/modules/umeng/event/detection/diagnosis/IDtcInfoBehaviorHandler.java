/*
 * Clear can only be built by create, which stores the DTC type under dtcType through
 * String.valueOf, so the sent value is the type's toString text, or "null" for none.
 */
package com.zendador.cloud.platform.strategy.core.modules.umeng.event.detection.diagnosis;

import com.zendador.cloud.platform.sdk.carbox.protocol.config.DtcType;
import com.zendador.cloud.platform.strategy.core.modules.umeng.event.BehaviorHandler;

/** Behaviours of the DTC screen: DTCs of a type cleared. */
public interface IDtcInfoBehaviorHandler {

    class Clear extends BehaviorHandler {
        private Clear() {
            super("detection.diagnosis.dtc_info.action.clear");
        }

        public static Clear create(DtcType dtcType) {
            Clear behavior = new Clear();
            behavior.put("dtcType", dtcType);
            return behavior;
        }
    }
}
