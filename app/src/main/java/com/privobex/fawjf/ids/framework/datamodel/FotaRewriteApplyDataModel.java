package com.privobex.fawjf.ids.framework.datamodel;

import com.privobex.fawjf.ids.bean.FotaRewriteTaskEntity;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;

/** The FOTA rewrite task still running on the current vehicle, if any. */
public class FotaRewriteApplyDataModel extends DataModel {
    private FotaRewriteTaskEntity currentRewriteTask;

    public FotaRewriteTaskEntity getCurrentRewriteTask() {
        return currentRewriteTask;
    }

    public void setCurrentRewriteTask(FotaRewriteTaskEntity currentRewriteTask) {
        this.currentRewriteTask = currentRewriteTask;
    }
}
