/*
 * Turns the home page Model calls into server requests through RepositoryModelSupport.run, each
 * paired with a small function that stores the answer in the shared data model. Array answers for
 * brands, series and models are wrapped as lists before they are stored.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.mvp.model;

import android.content.Context;

import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.KnowledgeNewListRequestEntity;
import com.zendador.cloud.platform.strategy.core.modules.repository.model.RepositoryNewDataModel;
import com.zendador.cloud.platform.strategy.core.modules.repository.mvp.function.IDefaultNewRepositoryHomePageFunction;

import java.util.Arrays;

/** The knowledge home page's server calls; the "all" filter entries are sent as no filter. */
public class DefaultRepositoryNewHomePageModelImpl extends RepositoryModelSupport implements IDefaultNewRepositoryHomePageFunction.Model {

    public DefaultRepositoryNewHomePageModelImpl(Context context) {
        super(context);
    }

    @Override
    public void searchRepositoryData(ExecuteConsumer<RepositoryNewDataModel> consumer, KnowledgeNewListRequestEntity requestEntity) {
        // Each filter value passes through filter first, so an "all" label or null is sent as an
        // empty string.
        run(action.searchRepositoryData(requestEntity,
                filter(requestEntity.getVehicleBrand(), R.string.repository_home_page_all_brand),
                filter(requestEntity.getVehicleSeries(), R.string.repository_home_page_all_vehicle_series),
                filter(requestEntity.getVehicleModel(), R.string.repository_home_page_all_vehicle_model)),
                RepositoryNewDataModel::setCurrentKnowledgeData, consumer);
    }

    @Override
    public void searchRecentlyData(ExecuteConsumer<RepositoryNewDataModel> consumer, String keyWord, int page) {
        run(action.searchRecentlyData(keyWord, page), RepositoryNewDataModel::setBrowHistoryKnowledgeData, consumer);
    }

    @Override
    public void searchByBrand(String clientType, ExecuteConsumer<RepositoryNewDataModel> consumer) {
        // Arrays.asList wraps the array without copying it and gives a fixed-size list; a null
        // array stays null in the model rather than becoming an empty list.
        run(action.searchByBrand(clientType), (model, data) -> model.setKnowledgeBrandsDataList(data == null ? null : Arrays.asList(data)), consumer);
    }

    @Override
    public void searchBySeries(String brandId, ExecuteConsumer<RepositoryNewDataModel> consumer) {
        run(action.searchBySeries(brandId), (model, data) -> model.setKnowledgeSeriesDataList(data == null ? null : Arrays.asList(data)), consumer);
    }

    @Override
    public void searchByModel(String brandId, String seriesId, ExecuteConsumer<RepositoryNewDataModel> consumer) {
        run(action.searchByModel(brandId, seriesId), (model, data) -> model.setKnowledgeVehicleModelDataList(data == null ? null : Arrays.asList(data)), consumer);
    }

    @Override
    public void clearRecentlyRecord(ExecuteConsumer<RepositoryNewDataModel> consumer) {
        // The answer's data is ignored: only a successful call clears the local recently viewed
        // data, and a failed one leaves it in place.
        run(action.clearRecentlyRecord(), (model, data) -> model.setBrowHistoryKnowledgeData(null), consumer);
    }

    /**
     * Compares against the label text in the current locale. Example: null gives "", a value equal
     * to getString(R.string.repository_home_page_all_brand) gives "", and any other value is
     * returned unchanged.
     */
    private String filter(String value, int allName) {
        return value == null || value.equals(getContext().getString(allName)) ? "" : value;
    }
}
