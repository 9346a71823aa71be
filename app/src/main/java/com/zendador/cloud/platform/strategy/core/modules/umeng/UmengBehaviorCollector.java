/*
 * Used as a chain: create with a context, setBehavior, then exec, which hands the behaviour's
 * event id and attribute map to MobclickAgent.onEvent once per exec call.
 */
package com.zendador.cloud.platform.strategy.core.modules.umeng;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.zendador.cloud.platform.strategy.core.modules.umeng.event.IBehaviorHandler;

/** Sends one user behaviour (an event id and its attributes) to Umeng analytics. */
public class UmengBehaviorCollector {
    private final Context context;
    private IBehaviorHandler behavior;

    private UmengBehaviorCollector(Context context) {
        this.context = context;
    }

    public static UmengBehaviorCollector create(Context context) {
        return new UmengBehaviorCollector(context);
    }

    public UmengBehaviorCollector setBehavior(IBehaviorHandler behavior) {
        this.behavior = behavior;
        return this;
    }

    public void exec() {
        // Without a context or a behaviour, exec sends nothing and reports nothing.
        if (context == null || behavior == null) {
            return;
        }
        MobclickAgent.onEvent(context, behavior.getEventId(), behavior.getAttributes());
    }
}
