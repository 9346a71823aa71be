/*
 * Shows one rewrite application as a message page, built from the JSON that the router hands in.
 */
package com.privobex.fawjf.ids.ui.activities;

import com.bless.router.annotation.RouterName;
import com.bless.router.annotation.RouterParam;
import com.privobex.fawjf.ids.R;
import com.privobex.fawjf.ids.bean.RewriteApplyBean;
import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.strategy.core.framework.activities.DefaultMessageActivity;

/** One rewrite application of the list (param rewriteApplyBean, its JSON). */
@RouterName("rewrite_apply_result_detail")
public class RewriteApplyResultDetailActivity extends DefaultMessageActivity {
    @RouterParam("rewriteApplyBean")
    String rewriteApplyBean;

    @Override
    protected void onInjected() {
        RewriteApplyBean bean = GsonConvertFactory.getInstance().fromJson(rewriteApplyBean, RewriteApplyBean.class);
        title = getString(R.string.rewrite_apply_result_list);
        // The placeholders of the detail string are filled in this order: VIN, file name, status,
        // apply time; the title reuses the list's title string.
        message = getString(R.string.rewrite_apply_result_detail, bean.getVin(), bean.getFileName(), bean.getStatus(), bean.getApplyTime());
    }
}
