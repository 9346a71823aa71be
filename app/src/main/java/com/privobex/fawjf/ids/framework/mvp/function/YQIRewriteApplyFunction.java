/*
 * Pairs the rewrite-application presenter requests with view callbacks: a paged list fetch ends in
 * OnObtainRewriteApplyListSuccess, and a status update ends in onUpdateRewriteApplyOrderSuccess.
 */
package com.privobex.fawjf.ids.framework.mvp.function;

import com.privobex.fawjf.ids.bean.EolRewriteCacheEntity;
import com.privobex.fawjf.ids.bean.RewriteApplyBean;
import com.privobex.fawjf.ids.framework.datamodel.YQRewriteApplyDataModel;
import com.zendador.cloud.platform.strategy.core.framework.base.IDefaultView;

import java.util.List;

/** The rewrite-application screens. */
public interface YQIRewriteApplyFunction {

    interface View extends IDefaultView<YQRewriteApplyDataModel> {
        void OnObtainRewriteApplyListSuccess(List<RewriteApplyBean> rewriteApplyBeanList);

        void onUpdateRewriteApplyOrderSuccess(int updateStatus);

        void onCacheEolFileSuccess(EolRewriteCacheEntity eolRewriteCacheEntity);

        void submitRewriteApplySuccess();
    }

    interface Presenter {
        void obtainRewriteApplyList(String userName, int page, int size);

        /**
         * ids is passed as a single String and status as an int; their formats are left to the
         * implementation.
         */
        void updateRewriteApplyOrder(String ids, int status);
    }
}
