/*
 * CheckUpdate can only be built by create, which stores the update type under updateType through
 * String.valueOf, so a null type is sent as the text "null".
 */
package com.zendador.cloud.platform.strategy.core.modules.umeng.event.app;

import com.zendador.cloud.platform.strategy.core.modules.umeng.event.BehaviorHandler;

/** Behaviours of the upgrade: an update check of a kind. */
public interface IUpgradeBehaviorHandler {

    class CheckUpdate extends BehaviorHandler {
        private CheckUpdate() {
            super("app.upgrade.action.checkUpdate");
        }

        public static CheckUpdate create(Object updateType) {
            CheckUpdate behavior = new CheckUpdate();
            behavior.put("updateType", updateType);
            return behavior;
        }
    }
}
