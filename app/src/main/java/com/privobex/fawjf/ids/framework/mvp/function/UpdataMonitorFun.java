package com.privobex.fawjf.ids.framework.mvp.function;

import com.zendador.cloud.platform.strategy.core.ui.base.remote.BaseRemoteActivity;
import com.privobex.ids.service.UpdateCarBoxFirmwareHelp;

/** What follows the background software check of UpdateService: it was cut short, or there was nothing to install. */
public interface UpdataMonitorFun {

    interface UpgradeCancel {
        void onUpgradeCancel();
    }

    interface UpgradeSkip {
        void onUpgradeSkip();
    }

    /** Either way the screen's box goes on to its firmware check, unless the screen is gone. */
    class UpdataCancelSkipImpl implements UpgradeCancel, UpgradeSkip {
        public BaseRemoteActivity ac;

        @Override
        public void onUpgradeCancel() {
            checkFirmware();
        }

        @Override
        public void onUpgradeSkip() {
            checkFirmware();
        }

        private void checkFirmware() {
            if (ac != null && !ac.isFinishing()) {
                UpdateCarBoxFirmwareHelp.get().start(version -> UpdateCarBoxFirmwareHelp.get().doCheckFirmWare());
            }
        }
    }
}
