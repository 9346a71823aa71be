/*
 * Holds the rewrite-application list and an update status for the rewrite-application screens, as
 * plain fields with accessors and no checks.
 */
package com.privobex.fawjf.ids.framework.datamodel;

import com.privobex.fawjf.ids.bean.RewriteApplyBean;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;

import java.util.List;

/** The user's rewrite applications and the state last set on some of them. */
public class YQRewriteApplyDataModel extends DataModel {
    private List<RewriteApplyBean> rewriteApplyList;
    /**
     * A bare int with no range check; it stays 0 until it is first set.
     */
    private int updateStatus;

    public List<RewriteApplyBean> getRewriteApplyList() {
        return rewriteApplyList;
    }

    public void setRewriteApplyList(List<RewriteApplyBean> rewriteApplyList) {
        this.rewriteApplyList = rewriteApplyList;
    }

    public int getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(int updateStatus) {
        this.updateStatus = updateStatus;
    }
}
