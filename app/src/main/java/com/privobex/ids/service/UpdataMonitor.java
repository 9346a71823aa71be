package com.privobex.ids.service;

import com.privobex.fawjf.ids.framework.mvp.function.UpdataMonitorFun;

/** The follow-ups UpdateService runs when its software check ends. */
public final class UpdataMonitor {
    private static final UpdataMonitor INSTANCE = new UpdataMonitor();
    public volatile UpdataMonitorFun.UpgradeCancel upgradeCancel;
    public volatile UpdataMonitorFun.UpgradeSkip upgradeSkip;

    public static UpdataMonitor get() {
        return INSTANCE;
    }
}
