package com.zendador.cloud.platform.strategy.core.modules.components.support.controller.impl;

import com.zendador.cloud.platform.sdk.carbox.protocol.config.RewriteStatus;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiController;
import com.zendador.cloud.platform.strategy.core.modules.components.collector.tracker.EolRewriteTracker;

import java.io.File;

/** Side work of the EOL rewrite controller: logs each write of a staged EOL folder with its outcome. */
public class DefaultEolRewriteControllerDelegate {

    protected final RmiController<?> controller;
    protected EolRewriteTracker tracker;

    public DefaultEolRewriteControllerDelegate(RmiController<?> controller) {
        this.controller = controller;
    }

    /** The write of this folder starts. */
    public void acceptEolRewrite(File eolDir) {
        tracker = new EolRewriteTracker(eolDir);
    }

    /** The box answered the write; a completion status saves the log as success or failure. */
    public void acceptEolRewrite(File eolDir, int statusCode) {
        RewriteStatus status = RewriteStatus.valueOf(statusCode);
        if (tracker != null && (status == RewriteStatus.COMPLETE_SUCCESS || status == RewriteStatus.COMPLETE_FLASH_FAILURE
                || status == RewriteStatus.COMPLETE_PROCESS_FAILURE)) {
            tracker.save(status == RewriteStatus.COMPLETE_SUCCESS);
            tracker = null;
        }
    }
}
