/*
 * The presenter asks for the menu or for one page of DTCs or schemes; the view gets the lists
 * back, and for paged queries also a total for paging.
 */
package com.privobex.fawjf.sdk.framework.mvp.function;

import com.zendador.cloud.platform.strategy.core.framework.base.IDefaultView;
import com.privobex.fawjf.sdk.domain.KnowledgeDtcEntity;
import com.privobex.fawjf.sdk.domain.KnowledgeMenuEntity;
import com.privobex.fawjf.sdk.domain.KnowledgeSchemeEntity;
import com.privobex.fawjf.sdk.framework.datamodel.KnowledgeDataModel;

import java.util.List;

/** Knowledge base: the menu, and the DTC and scheme lists by page. */
public interface IKnowledgeRepositoryFunction {

    interface View extends IDefaultView<KnowledgeDataModel> {
        void showMenus(List<KnowledgeMenuEntity> data);

        /**
         * count is the server's total across all pages, not the size of data, and is 0 when the
         * request fails.
         */
        void showDtcInfos(List<KnowledgeDtcEntity> data, int count);

        void showSchemeInfos(List<KnowledgeSchemeEntity> data, int count);
    }

    interface Presenter {
        void loadMenus();

        /**
         * page and num go to the server query unchanged.
         */
        void queryDtc(int page, int num, String keyword);

        void queryScheme(int page, int num, int queryType, String content, String scheme);
    }
}
