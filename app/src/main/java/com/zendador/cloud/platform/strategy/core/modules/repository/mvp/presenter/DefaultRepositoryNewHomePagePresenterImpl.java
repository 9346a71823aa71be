/*
 * Presenter for the repository home page: it sends searches to its model and passes each result to
 * the view. Keyword searches use one shared paged request entity, so createRequestEntity must run
 * before searchRepositoryData, and reSetRequestEntity lets the next call rebuild it with new
 * filters. Each non-empty keyword is written to a search history store for the current user, and
 * getSearchKeyword reads that history back. Every callback fetches the view again and skips the
 * work if the view is gone; a failed result is also passed to onUpdateDataModel.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.zendador.cloud.platform.sdk.service.api.domain.LoginInfoEntityPreferencesFactory;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.api.domain.LoginInfoEntity;
import com.zendador.cloud.platform.strategy.core.business.config.PreferenceConfigsKey;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultPresenter;
import com.zendador.cloud.platform.strategy.core.kit.tools.StringUtils;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.KnowledgeNewListRequestEntity;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.SearchNewHistoryEntiy;
import com.zendador.cloud.platform.strategy.core.modules.repository.dao.RepositoryNewSearchHistoryDao;
import com.zendador.cloud.platform.strategy.core.modules.repository.model.RepositoryNewDataModel;
import com.zendador.cloud.platform.strategy.core.modules.repository.mvp.function.IDefaultNewRepositoryHomePageFunction;
import com.zendador.cloud.platform.strategy.core.modules.repository.mvp.model.DefaultRepositoryNewHomePageModelImpl;

import java.util.List;

public class DefaultRepositoryNewHomePagePresenterImpl extends DefaultPresenter<IDefaultNewRepositoryHomePageFunction.View, IDefaultNewRepositoryHomePageFunction.Model, RepositoryNewDataModel> implements IDefaultNewRepositoryHomePageFunction.Presenter {

    public KnowledgeNewListRequestEntity requestEntity = null;
    /**
     * The brand, series and model arguments are used only on the first call. Later calls ignore
     * them and only reset the page to 0, so changing filters needs reSetRequestEntity first.
     */
    public void createRequestEntity(String brand, String series, String model){
        if(requestEntity == null)
            requestEntity = new KnowledgeNewListRequestEntity(brand,series,model);
        else
            requestEntity.setPage(0);
    }
    public void reSetRequestEntity(){
        this.requestEntity = null;
    }

    protected String mUserName;
    /**
     * The name is cached after the first non-empty lookup. Stored login info wins when both it and
     * its userName are non-null; otherwise the name comes from the factory. If that is also empty,
     * the next call looks it up again.
     */
    public String getUserName() {
        if (TextUtils.isEmpty(mUserName)) {
            LoginInfoEntity entity = PreferenceSettings.getInstance().obtainTargetInfo(PreferenceConfigsKey.CURRENT_USER_LOGIN_INFO, LoginInfoEntity.class);
            mUserName = entity != null && entity.userName != null ? entity.userName: LoginInfoEntityPreferencesFactory.get().getUserName();
        }
        return mUserName;
    }

    @Override
    protected IDefaultNewRepositoryHomePageFunction.Model onCreateModel(Context context) {
        return new DefaultRepositoryNewHomePageModelImpl(context);
    }
    /**
     * 通过关键字 查询
     *
     * @param keyWord keyWord
     */
    @Override
    public void searchRepositoryData(String keyWord) {
        // The progress dialog is skipped when the request is a refresh. The callback checks the
        // same flag, so showing and dismissing stay paired as long as the flag does not change
        // while the request runs.
        if(!requestEntity.isRefresh())
            getUiHelper().showProgress();
        // An empty keyword is not saved to history, but it is still set on the request, so the
        // search runs without a keyword filter.
        if (!StringUtils.isEmpty(keyWord)) {
            String userName = getUserName();
            RepositoryNewSearchHistoryDao.get().updateKeyByUserName(userName, keyWord);
        }
        requestEntity.setKeyWord(keyWord);

        // The callback reads the shared requestEntity field when the result arrives, not when the
        // search started.
        $model().searchRepositoryData(model -> {
            if(!requestEntity.isRefresh())
                getUiHelper().dismissProgress();
            IDefaultNewRepositoryHomePageFunction.View view = getViewType();
            if (view != null) {
                view.showSearchResultList(model);
                if(!model.isSuccessful())
                    view.onUpdateDataModel(model);
            }
        },requestEntity);
    }

    /**
     * 根据关键字进行查询设置过滤
     *
     * @param keyWord   keyWord
     */
    @Override
    public void searchRecentlyData(String keyWord) {
        getUiHelper().showProgress();
        if (!StringUtils.isEmpty(keyWord)) {
            String userName = getUserName();
            RepositoryNewSearchHistoryDao.get().updateKeyByUserName(userName, keyWord);
        }

        // This search always asks for page 0 and does not use the shared request entity.
        $model().searchRecentlyData(model -> {
            getUiHelper().dismissProgress();
            IDefaultNewRepositoryHomePageFunction.View view = getViewType();
            if (view != null) {
                view.showSearchRecently(model);
                if(!model.isSuccessful())
                    view.onUpdateDataModel(model);
            }
        },keyWord,0);
    }

    @Override
    public void searchByBrand(String keyWord) {
        // This callback never dismisses the progress shown here. Only the series, model and
        // clear-history callbacks dismiss progress.
        getUiHelper().showProgress();
        $model().searchByBrand(keyWord, (model) -> {
            IDefaultNewRepositoryHomePageFunction.View view = getViewType();
            if (view != null) {
                view.showBrandsList(model.getKnowledgeBrandsDataList());
                if(!model.isSuccessful())
                    view.onUpdateDataModel(model);
            }
        });
    }

    @Override
    public void searchBySeries(String vehicleBrand) {
        $model().searchBySeries(vehicleBrand, (model) -> {
            getUiHelper().dismissProgress();
            IDefaultNewRepositoryHomePageFunction.View view = getViewType();
            if (view != null) {
                view.showSeriesList(model.getKnowledgeSeriesDataList());
                if(!model.isSuccessful())
                    view.onUpdateDataModel(model);
            }
        });
    }

    @Override
    public void searchByModel(String vehicleSeries,String vehicleModel) {
        $model().searchByModel(vehicleSeries,vehicleModel, (model) -> {
            getUiHelper().dismissProgress();
            IDefaultNewRepositoryHomePageFunction.View view = getViewType();
            if (view != null) {
                view.showVehicleModelList(model.getKnowledgeVehicleModelDataList());
                if(!model.isSuccessful())
                    view.onUpdateDataModel(model);
            }
        });
    }

    @Override
    public void clearRecentlyRecord() {
        $model().clearRecentlyRecord((model) -> {
            getUiHelper().dismissProgress();
            IDefaultNewRepositoryHomePageFunction.View view = getViewType();
            if (view != null) {
                view.clearRecentlyHistory(model);
                if(!model.isSuccessful())
                    view.onUpdateDataModel(model);
            }
        });
    }

    @Override
    public void getSearchKeyword() {
        String userName = getUserName();
        // With no resolvable user name, the view gets no history call at all, not even an empty
        // list.
        if (TextUtils.isEmpty(userName)) return;
        List<SearchNewHistoryEntiy> historyEntiyList = RepositoryNewSearchHistoryDao.get().queryByUserName(userName);
        IDefaultNewRepositoryHomePageFunction.View view = getViewType();
        if (view != null) view.showSearchKeyword(historyEntiyList);
    }

}
