/*
 * Declares the three roles of the knowledge home page. Model methods, as
 * DefaultRepositoryNewHomePageModelImpl carries them out, send a server request and hand the
 * shared RepositoryNewDataModel to the given ExecuteConsumer once the answer or a failure message
 * has arrived. View methods then show the lists taken from that model. The vehicle filter is a
 * chain: brands first, then the series for a brand id, then the models for a brand id and series
 * id.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.mvp.function;

import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.framework.base.IDefaultModel;
import com.zendador.cloud.platform.strategy.core.framework.base.IDefaultView;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.KnowledgeNewListRequestEntity;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.SearchNewHistoryEntiy;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.konwledge.KnowledgeDfData;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.konwledge.KnowledgeTagData;
import com.zendador.cloud.platform.strategy.core.modules.repository.model.RepositoryNewDataModel;

import java.util.List;

/** Knowledge base home: recent items, keyword search with a brand/series/model filter, categories and keyword history. */
public interface IDefaultNewRepositoryHomePageFunction {

    interface View extends IDefaultView<RepositoryNewDataModel> {
        void showSearchResultList(RepositoryNewDataModel dataModel);

        void showSearchRecently(RepositoryNewDataModel dataModel);

        void showKnowledgeTabList(List<KnowledgeTagData> cyclopediaTypes);

        void showSearchKeyword(List<SearchNewHistoryEntiy> searchKeywordList);

        void showSearchResultView(String keyWord);

        void finishRefresh();

        boolean isRefreshing();

        boolean isLoading();

        void showBrandsList(List<KnowledgeDfData> vehicleBrandList);

        void showSeriesList(List<KnowledgeDfData> vehicleSeriesList);

        void showVehicleModelList(List<KnowledgeDfData> vehicleModelList);

        void clearRecentlyHistory(RepositoryNewDataModel repositoryDataModel);
    }

    /**
     * In DefaultRepositoryNewHomePageModelImpl every method here answers through its consumer, and
     * the model it passes carries the success flag and, on failure, a toast message.
     */
    interface Model extends IDefaultModel<RepositoryNewDataModel> {
        /**
         * Brand, series or model fields holding null or the localized "all" label are sent to the
         * server as empty strings.
         */
        void searchRepositoryData(ExecuteConsumer<RepositoryNewDataModel> consumer, KnowledgeNewListRequestEntity requestEntity);

        /**
         * page is passed to the server request unchanged.
         */
        void searchRecentlyData(ExecuteConsumer<RepositoryNewDataModel> consumer, String keyWord, int page);

        void searchByBrand(String clientType, ExecuteConsumer<RepositoryNewDataModel> consumer);

        void searchBySeries(String brandId, ExecuteConsumer<RepositoryNewDataModel> consumer);

        void searchByModel(String brandId, String seriesId, ExecuteConsumer<RepositoryNewDataModel> consumer);

        /**
         * On success, the recently viewed data in the model is set to null.
         */
        void clearRecentlyRecord(ExecuteConsumer<RepositoryNewDataModel> consumer);
    }

    interface Presenter {
        void searchRepositoryData(String keyWord);

        void searchRecentlyData(String keyWord);

        void searchByBrand(String keyWord);

        void searchBySeries(String vehicleBrand);

        void searchByModel(String vehicleSeries, String vehicleModel);

        void clearRecentlyRecord();

        void getSearchKeyword();
    }
}
