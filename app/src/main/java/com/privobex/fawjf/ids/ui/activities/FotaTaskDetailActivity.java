package com.privobex.fawjf.ids.ui.activities;

import com.bless.router.annotation.RouterName;
import com.bless.router.annotation.RouterParam;
import com.privobex.fawjf.ids.R;
import com.zendador.cloud.platform.strategy.core.framework.activities.DefaultMessageActivity;

/** The FOTA rewrite task that is running on the vehicle, which the rewrite gate shows instead of a new rewrite. */
@RouterName("rewrite_fota_detail")
public class FotaTaskDetailActivity extends DefaultMessageActivity {
    @RouterParam("taskId")
    String taskId;
    @RouterParam("upgradeDesc")
    String upgradeDesc;
    @RouterParam("estimatedTime")
    String estimatedTime;

    @Override
    protected void onInjected() {
        title = getString(R.string.rewrite_fota_task_title);
        message = getString(R.string.rewrite_fota_task_detail, taskId, upgradeDesc, estimatedTime);
    }
}
