package com.privobex.ids.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.privobex.fawjf.sdk.helper.CarBoxProtocolUpgradeHelper;

/**
 * With "check_update" checks the box protocol database for an update in the background; when the check is
 * over UpdataMonitor's skip follow-up runs, and if the service goes before that, its cancel follow-up.
 */
public class UpdateService extends Service {
    private boolean checking;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getBooleanExtra("check_update", false) && !checking) {
            checking = true;
            new CarBoxProtocolUpgradeHelper(this).checkUpdate(false, result -> {
                checking = false;
                UpdataMonitor monitor = UpdataMonitor.get();
                if (monitor.upgradeSkip != null) {
                    monitor.upgradeSkip.onUpgradeSkip();
                }
                stopSelf();
            });
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        UpdataMonitor monitor = UpdataMonitor.get();
        if (checking && monitor.upgradeCancel != null) {
            monitor.upgradeCancel.onUpgradeCancel();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
