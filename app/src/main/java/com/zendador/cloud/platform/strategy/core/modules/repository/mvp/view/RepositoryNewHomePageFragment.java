/*
 * Drives a knowledge-search screen with a keyword box, three cascading vehicle filter spinners
 * (brand, series, model), a row of category tabs, a paged result list with pull-to-refresh and
 * load-more, and a browsing-history list. User events change the presenter's requestEntity and
 * then call a presenter search. Results come back through the View methods, which fill adapters
 * and spinners. The tag list, current tag and clicked item id live in a data model shared through
 * the "repositoryNewController" controller. When opened with a dtcCode, the fragment searches that
 * code at once and preselects filters from the car box's vehicle info.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.mvp.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bless.router.Router;
import com.bless.router.annotation.RouterParam;
import com.zendador.cloud.platform.sdk.core.bridge.assist.Check;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.business.config.ClientFunctionMode;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultTitleBarFragment;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiCarBoxController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CarBoxDataModel;
import com.zendador.cloud.platform.strategy.core.kit.tools.StringUtils;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.SearchNewHistoryEntiy;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.konwledge.KnowledgeDfData;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.konwledge.KnowledgeLogData;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.konwledge.KnowledgeNewData;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.konwledge.KnowledgeTagData;
import com.zendador.cloud.platform.strategy.core.modules.repository.controller.RmiRepositoryNewController;
import com.zendador.cloud.platform.strategy.core.modules.repository.holder.RepositoryNewHomePageViewHolder;
import com.zendador.cloud.platform.strategy.core.modules.repository.model.RepositoryNewDataModel;
import com.zendador.cloud.platform.strategy.core.modules.repository.mvp.function.IDefaultNewRepositoryHomePageFunction;
import com.zendador.cloud.platform.strategy.core.modules.repository.mvp.presenter.DefaultRepositoryNewHomePagePresenterImpl;
import com.zendador.cloud.platform.strategy.core.modules.repository.ui.adapter.DefaultNewKnowledgeAdapter;
import com.zendador.cloud.platform.strategy.core.modules.repository.ui.adapter.DefaultNewKnowledgeHistoryAdapter;
import com.zendador.cloud.platform.strategy.core.tools.SoftKeyBoardListenerHelper;
import com.zendador.nucleus.factory.RequiresPresenter;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;
import com.zendador.support.smart.refresh.layout.api.RefreshLayout;
import com.zendador.support.smart.refresh.layout.constant.RefreshState;
import com.zendador.support.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@RequiresPresenter(DefaultRepositoryNewHomePagePresenterImpl.class)
public class RepositoryNewHomePageFragment
        extends DefaultTitleBarFragment<DefaultRepositoryNewHomePagePresenterImpl, RepositoryNewDataModel>
        implements IDefaultNewRepositoryHomePageFunction.View, OnRefreshLoadMoreListener {
    /**
     * Routing argument; when non-empty on display, the screen skips the history view and searches
     * this code directly. Picking a vehicle model clears it, so later spinner refills select index
     * 0 instead of matching the vehicle.
     */
    @RouterParam("dtcCode")
    public String dtcCode;
    /**
     * Built in onContentLayoutCreated; every View callback dereferences it, so none may run before
     * the content layout exists.
     */
    private RepositoryNewHomePageViewHolder viewHolder;
    /**
     * Set only by jumpWithDtcCode and never reset in this class. Together with a non-empty dtcCode
     * it makes showSearchResultView take its filters from the car box. It also makes isBackPressed
     * return true from any state except input.
     */
    private boolean mIsWithKeyword = false;
    /**
     * One-shot flag set by setDefaultSearchRequestTag. The next tab-selection callback clears it
     * instead of searching, so a tab reset after a new search does not start a second request.
     */
    private boolean mIsDefaultSearchRequestTag = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so the @RouterParam field dtcCode is already
        // filled when the base lifecycle continues.
        Router.inject(this.gainActivity(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int onBindContentLayoutId() {
        return RepositoryNewHomePageViewHolder.LAYOUT_ID;
    }

    @Override
    protected void onContentLayoutCreated(View contentLayout) {
        getTitleBar().setTitle(R.string.repository_home_page_knowledge_ball);
        getTitleBar().setTitleGravity(TitleBar.TitleGravity.CENTER);
        // The background is cleared on the parent of the fragment content, not on contentLayout
        // itself.
        ViewGroup rootView = (ViewGroup) this.getFragmentContent().getParent();
        rootView.setBackgroundColor(Color.TRANSPARENT);
        viewHolder = new RepositoryNewHomePageViewHolder(contentLayout);
        // Search events from the view holder: onSearch copies the keyword into the box first,
        // because every later request reads its keyword from searchView.
        viewHolder.setSearchListener(new RepositoryNewHomePageViewHolder.SearchClickListener() {
            @Override
            public void onSearch(String keyWord) {
                viewHolder.searchView.setText(keyWord);
                showSearchResultView(keyWord);
            }

            @Override
            public void getSearchKeyword() {
                getPresenter().getSearchKeyword();
            }
        });

        viewHolder.refreshRepositorySearchResult.setOnRefreshListener(this);
        viewHolder.refreshRepositorySearchResult.setOnLoadMoreListener(this);
        viewHolder.csBrandCompatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Cascade step one: choosing a brand stores its name in the request and asks the
                // presenter for that brand's series, keyed by the brand id turned into a string
                // (id 12 becomes "12").
                KnowledgeDfData vehicleBrandData = (KnowledgeDfData) parent.getSelectedItem();
                viewHolder.brandSpinnerAdapter.setSelect(vehicleBrandData);
                getPresenter().requestEntity.setVehicleBrand(vehicleBrandData.getVehicleName());
                String id1 = "" + vehicleBrandData.getId();
                getPresenter().searchBySeries(id1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        viewHolder.csVehicleSeriesCompatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                KnowledgeDfData vehicleSeriesData = (KnowledgeDfData) parent.getSelectedItem();
                viewHolder.vehicleSeriesSpinnerAdapter.setSelect(vehicleSeriesData);
                getPresenter().requestEntity.setVehicleSeries(vehicleSeriesData.getVehicleName());
                // Both spinners are read again here because the series request needs the brand id
                // too; if either spinner has no selection, no model request is made.
                KnowledgeDfData vehicleBrandData = (KnowledgeDfData) viewHolder.csBrandCompatSpinner.getSelectedItem();
                KnowledgeDfData vehicleSeriesData1 = (KnowledgeDfData) viewHolder.csVehicleSeriesCompatSpinner.getSelectedItem();
                if (!Check.isNull(vehicleBrandData) && !Check.isNull(vehicleSeriesData1)) {
                    getPresenter().searchByModel(vehicleBrandData.getId() + "", vehicleSeriesData1.getId() + "");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        viewHolder.csVehicleModelCompatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Cascade end: choosing a model is the only spinner change that runs a result
                // search. It first resets the tag to the default and the page to 0.
                KnowledgeDfData vehicleModelData = (KnowledgeDfData) parent.getSelectedItem();
                viewHolder.vehicleModelSpinnerAdapter.setSelect(vehicleModelData);
                getPresenter().requestEntity.setVehicleModel(vehicleModelData.getVehicleName());
                if (!StringUtils.isEmpty(dtcCode)) {
                    // Once the user picks a model, the dtcCode preselection mode ends, so later
                    // list refills select the "all" entries.
                    dtcCode = null;
                }
                setDefaultSearchRequestTag();
                screeningConditionSearch();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Assumes the shared tag list and the adapter's tabTypeList have the same order, since
        // both are indexed by newPosition; showSearchResultList fills both from the same
        // cyclopediaTypes. A search runs only when the position really changed and no default-tag
        // reset is pending; in every other case the pending flag is cleared.
        viewHolder.tabIndicatorView.setOnItemSelectListener((view, newPosition, oldPosition) -> {
            RepositoryNewDataModel instance = (RepositoryNewDataModel) ((RmiRepositoryNewController) ControllerSupportWrapper.getController("repositoryNewController")).getDataModel().execute();
            List<KnowledgeTagData> tagDataList = instance.getTagDataList();
            instance.setCurrentTagData(tagDataList.get(newPosition));
            getPresenter().requestEntity.setCyclopediaId(viewHolder.tabIndicatorAdapter.tabTypeList.get(newPosition).getId() + "");
            if (newPosition != oldPosition) {
                if (!mIsDefaultSearchRequestTag) {
                    screeningConditionSearch();
                } else {
                    mIsDefaultSearchRequestTag = false;
                }
            } else {
                mIsDefaultSearchRequestTag = false;
            }
        });

        // Toggles the full tag popup: an open popup is closed, otherwise it is shown below the
        // vehicle-info bar. It only does this when the shared model has at least one tag.
        viewHolder.ivRepositoryShowAllTag.setOnClickListener(view -> {
            RepositoryNewDataModel instance = (RepositoryNewDataModel) ((RmiRepositoryNewController) ControllerSupportWrapper.getController("repositoryNewController")).getDataModel().execute();
            List<KnowledgeTagData> tagDataList = instance.getTagDataList();
            if (tagDataList != null && tagDataList.size() > 0) {
                if (viewHolder.tagPopupWin != null) {
                    viewHolder.closeTagPopupWin();
                } else {
                    viewHolder.showTagPopWin(Objects.requireNonNull(getActivity()), tagDataList, popView -> {
                        // Each popup item view carries its list position as its tag. Setting the
                        // tab's current item afterwards passes the choice on through the tab
                        // listener above.
                        int clickPosition = (int) popView.getTag();
                        KnowledgeTagData knowledgeTagData = tagDataList.get(clickPosition);
                        getPresenter().requestEntity.setCyclopediaId(knowledgeTagData.getId() + "");
                        instance.setCurrentTagData(knowledgeTagData);
                        viewHolder.tabIndicatorView.setCurrentItem(clickPosition);
                    }).showAsDropDown(viewHolder.cslRepositorySearchVehicleInfo);
                }
            }
        });
        // The keyboard appearing switches the page into search-input state unless it is already
        // there. Hiding the keyboard changes nothing.
        new SoftKeyBoardListenerHelper(getActivity()).setListener(new SoftKeyBoardListenerHelper.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                if (viewHolder.pageState != RepositoryNewHomePageViewHolder.RepositoryPageState.INPUT_STATE) {
                    viewHolder.enterSearchState(true);
                }
            }

            @Override
            public void keyBoardHide(int height) {

            }
        });
        viewHolder.historyRepositoryNewHomePageAdapter.setOnClearRecentClickListener(new DefaultNewKnowledgeHistoryAdapter.OnClearRecentClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().clearRecentlyRecord();
            }
        });
        viewHolder.searchRepositoryNewHomePageAdapter.setOnItemListener(new DefaultNewKnowledgeAdapter.OnItemListener() {
            @Override
            protected void onItemClick(int position, KnowledgeNewData.KnowledgeNewInfoContentEntity time) {
                RepositoryNewDataModel instance = (RepositoryNewDataModel) ((RmiRepositoryNewController) ControllerSupportWrapper.getController("repositoryNewController")).getDataModel().execute();
                instance.setClickHistory(false);
                clickItem(time.getId());
            }
        });
        viewHolder.historyRepositoryNewHomePageAdapter.setOnItemListener(new DefaultNewKnowledgeHistoryAdapter.OnItemListener() {
            @Override
            protected void onItemClick(int position, KnowledgeLogData.KnowledgeLogContentEntity data) {
                RepositoryNewDataModel instance = (RepositoryNewDataModel) ((RmiRepositoryNewController) ControllerSupportWrapper.getController("repositoryNewController")).getDataModel().execute();
                instance.setClickHistory(true);
                clickItem(data.getCyclopedia().getId());
            }
        });
        // Reloads the recent-history list once when the model's addRecentlyRecord flag is set. The
        // flag is cleared first so the same result does not trigger a second reload.
        viewHolder.setOnSearchResultListener(repositoryNewDataModel -> {
            if (repositoryNewDataModel.isAddRecentlyRecord()) {
                repositoryNewDataModel.setAddRecentlyRecord(false);
                getPresenter().searchRecentlyData("");
            }
        });
    }

    @Override
    protected void onDisplay() {
        // With no dtcCode the page starts on browsing history (empty keyword); otherwise it jumps
        // straight into a search for the code.
        if (StringUtils.isEmpty(dtcCode)) {
            getPresenter().searchRecentlyData("");
        } else {
            jumpWithDtcCode(dtcCode);
        }
    }

    @Override
    public void showSearchResultList(RepositoryNewDataModel dataModel) {
        // Renders a search response. Tabs, tag list and results all come from the first list entry
        // only. If currentKnowledgeData is null or the list is empty, nothing is rendered, but
        // finishRefresh still runs.
        if (dataModel.getCurrentKnowledgeData() != null) {
            List<KnowledgeNewData.KnowledgeNewInfoListEntity> entityList = dataModel.getCurrentKnowledgeData().getList();
            if (entityList != null && entityList.size() > 0) {
                List<KnowledgeTagData> cyclopediaTypes = entityList.get(0).getCyclopediaTypes();
                showKnowledgeTabList(cyclopediaTypes);
                dataModel.setTagDataList(cyclopediaTypes);
                //刷新tab
                viewHolder.tabIndicatorView.setCurrentItem(dataModel.getCurrentTagIndex());
                viewHolder.refreshTab(dataModel.getTagDataList());
                List<KnowledgeNewData.KnowledgeNewInfoContentEntity> contentEntityList = entityList.get(0).getCyclopediList();
                int currentPage = dataModel.getCurrentKnowledgeData().getCurPage();
                if (contentEntityList != null && contentEntityList.size() > 0) {
                    viewHolder.searchRepositoryNewHomePageAdapter.setKeyword(viewHolder.searchView.getText() == null ? "" : viewHolder.searchView.getText().toString());
                    // Stores the server's current page in the request so a later onLoadMore
                    // continues from it; screeningConditionSearch resets it to 0.
                    getPresenter().requestEntity.setPage(currentPage);
                    // A load-more result is appended and any other result replaces the list. The
                    // refresh layout state tells them apart, so this must run before finishRefresh
                    // changes that state.
                    if (this.isLoading()) {
                        viewHolder.searchRepositoryNewHomePageAdapter.addList(contentEntityList);
                    } else {
                        viewHolder.searchRepositoryNewHomePageAdapter.setList(contentEntityList);
                    }
                    viewHolder.emptyRepositorySearchResult.isEmpty(contentEntityList.size(),
                            getString(R.string.server_code_message_no_data), R.drawable.icon_repository_empty);
                } else {
                    // Empty result handling depends on the layout state. A refresh shows a toast
                    // and clears the list. A load-more past page 1 keeps the loaded items and says
                    // there is no more data; for example, loading page 3 with nothing returned
                    // keeps pages 1 and 2. A plain search shows a toast and clears the list.
                    viewHolder.searchRepositoryNewHomePageAdapter.setKeyword("");
                    if (this.isRefreshing()) {
                        getUiHelper().showToast(getString(R.string.repository_search_result_is_empty));
                        viewHolder.emptyRepositorySearchResult.isEmpty(0, getString(R.string.server_code_message_no_data),
                                R.drawable.icon_repository_empty);
                        viewHolder.searchRepositoryNewHomePageAdapter.setList(null);
                    } else if (this.isLoading()) {
                        if (currentPage > 1) {
                            getUiHelper().showToast(getString(R.string.repository_home_page_search_result_loading_no_data));
                        } else {
                            viewHolder.searchRepositoryNewHomePageAdapter.setList(null);
                        }
                    } else {
                        getUiHelper().showToast(getString(R.string.repository_search_result_is_empty));
                        viewHolder.emptyRepositorySearchResult.isEmpty(0, getString(R.string.server_code_message_no_data),
                                R.drawable.icon_repository_empty);
                        viewHolder.searchRepositoryNewHomePageAdapter.setList(null);
                    }
                }
            }
        }
        // Always ends the spinner animation, including when the response had no data.
        this.finishRefresh();
    }

    @Override
    public void showSearchRecently(RepositoryNewDataModel dataModel) {
        // A missing history object and an empty content list both clear the history adapter.
        if (dataModel.getBrowHistoryKnowledgeData() != null) {
            List<KnowledgeLogData.KnowledgeLogContentEntity> contentEntityList = dataModel.getBrowHistoryKnowledgeData().getContent();
            if (contentEntityList != null && contentEntityList.size() > 0) {
                viewHolder.historyRepositoryNewHomePageAdapter.setList(contentEntityList);
            } else {
                viewHolder.historyRepositoryNewHomePageAdapter.setList(null);
            }
        } else {
            viewHolder.historyRepositoryNewHomePageAdapter.setList(null);
        }

    }

    /**
     * 更新tab列表
     */
    @Override
    public void showKnowledgeTabList(List<KnowledgeTagData> cyclopediaTypes) {
        viewHolder.tabIndicatorAdapter.update(cyclopediaTypes);
    }

    @Override
    public void showSearchKeyword(List<SearchNewHistoryEntiy> searchKeywordList) {
        // An empty keyword list leaves any previously shown labels unchanged. A tap on a label
        // fills the search box and searches it, like onSearch.
        if (viewHolder.lslRepositorySearchHistoryItem != null && searchKeywordList.size() > 0) {
            List<String> keywordList = new ArrayList<>();
            for (SearchNewHistoryEntiy searchNewHistoryEntiy : searchKeywordList) {
                keywordList.add(searchNewHistoryEntiy.getHis_keyword());
            }
            viewHolder.lslRepositorySearchHistoryItem.setOnItemTextViewClickListener(view -> {
                String keyword = ((TextView) view).getText().toString();
                viewHolder.searchView.setText(keyword);
                showSearchResultView(keyword);
            });
            viewHolder.lslRepositorySearchHistoryItem.setLabels(keywordList, false);
        }
    }

    @Override
    public void showSearchResultView(String keyWord) {
        // Starts a new search from the keyword box. By default all three filters are reset to
        // their "all" labels. When opened by dtcCode and that code is still set, the car box's
        // vehicle brand, series and model are used, or the "all" labels if no vehicle info exists.
        // The presenter then requests the brand list, which starts the spinner cascade.
        hideInputKey();
        String vehicleBrand = getResources().getString(R.string.repository_home_page_all_brand);
        String vehicleSeries = getResources().getString(R.string.repository_home_page_all_vehicle_series);
        String vehicleModel = getResources().getString(R.string.repository_home_page_all_vehicle_model);
        // The default branch also resets the spinners through addDefaultSpinner; the dtcCode
        // branch leaves them for showBrandsList, showSeriesList and showVehicleModelList to
        // preselect.
        if (!mIsWithKeyword || StringUtils.isEmpty(dtcCode)) {
            if (getPresenter().requestEntity != null) {
                getPresenter().requestEntity.setVehicleBrand(vehicleBrand);
                getPresenter().requestEntity.setVehicleSeries(vehicleSeries);
                getPresenter().requestEntity.setVehicleModel(vehicleModel);
            }
            viewHolder.addDefaultSpinner(vehicleBrand, vehicleSeries, vehicleModel);
        } else {
            RmiCarBoxController boxController = (RmiCarBoxController) ControllerSupportWrapper.getController("carBoxController");
            CarBoxDataModel diagnoseModel = boxController.$model();
            if (diagnoseModel != null && diagnoseModel.getVehicleInfo() != null) {
                vehicleBrand = diagnoseModel.getVehicleInfo().vehicleBrand;
                vehicleSeries = diagnoseModel.getVehicleInfo().vehicleSeries;
                vehicleModel = diagnoseModel.getVehicleInfo().vehicleModel;
            }
        }
        String brand = vehicleBrand;
        String series = vehicleSeries;
        String model = vehicleModel;
        getPresenter().createRequestEntity(brand, series, model);
        if (viewHolder.pageState != RepositoryNewHomePageViewHolder.RepositoryPageState.SEARCH_RESULT_STATE) {
            viewHolder.enterSearchResultState(true);
        }
        // Resets the tag to the first one and sets the pending flag, so the tab reset that follows
        // this new search is not taken as a user tab change.
        setDefaultSearchRequestTag();
        RepositoryClientType repositoryClientType;
        // The brand request is scoped by client mode: Assembly mode sends "assembly_type", and any
        // other mode sends "vehicle".
        if (BoxClientConfig.getInstance().getClientFunctionMode() == ClientFunctionMode.Assembly) {
            repositoryClientType = RepositoryClientType.Assembly;
        } else {
            repositoryClientType = RepositoryClientType.Vehicle;
        }
        getPresenter().searchByBrand(repositoryClientType.getValue());
    }

    @Override
    public void finishRefresh() {
        // Each of the two states is checked separately; when the layout is idle, neither finish
        // call runs.
        if (this.isLoading()) {
            viewHolder.refreshRepositorySearchResult.finishLoadMore();
        }
        if (this.isRefreshing()) {
            viewHolder.refreshRepositorySearchResult.finishRefresh();
        }
    }

    @Override
    public boolean isRefreshing() {
        return viewHolder.refreshRepositorySearchResult.getState() == RefreshState.Refreshing;
    }

    @Override
    public boolean isLoading() {
        return viewHolder.refreshRepositorySearchResult.getState() == RefreshState.Loading;
    }

    @Override
    public void showBrandsList(List<KnowledgeDfData> vehicleBrandList) {
        // Rebuilds the brand spinner with a leading "all brands" entry followed by the server
        // list, or only that entry when the list is null or empty. So index 0 is always "all".
        viewHolder.brandSpinnerAdapter.getObjects().clear();
        KnowledgeDfData vehicleBrandData = new KnowledgeDfData();
        vehicleBrandData.setVehicleName(mView.getResources().getString(R.string.repository_home_page_all_brand));
        if (!Check.isEmpty(vehicleBrandList)) {
            viewHolder.brandSpinnerAdapter.getObjects().add(vehicleBrandData);
            viewHolder.brandSpinnerAdapter.addAll(vehicleBrandList);
        } else {
            viewHolder.brandSpinnerAdapter.add(vehicleBrandData);
        }
        // In dtcCode mode the spinner selects the entry whose name equals the brand in the
        // request, which showSearchResultView took from the car box. When nothing matches, the
        // selection is left as it was.
        if (!Check.isEmpty(dtcCode)) {
            List<KnowledgeDfData> vehicleBrandDataList = viewHolder.brandSpinnerAdapter.getObjects();
            if (vehicleBrandDataList != null) {
                for (int i = 0; i < vehicleBrandDataList.size(); i++) {
                    String vehicleName = vehicleBrandDataList.get(i).getVehicleName();
                    if (vehicleName.equals(getPresenter().requestEntity.getVehicleBrand())) {
                        viewHolder.csBrandCompatSpinner.setSelection(i);
                        break;
                    }
                }
            }
        } else {
            viewHolder.csBrandCompatSpinner.setSelection(0);
        }
    }

    @Override
    public void showSeriesList(List<KnowledgeDfData> vehicleSeriesList) {
        // The adapter's marked item ends as the new "all series" entry set two lines below; the
        // list is then rebuilt with that entry at index 0.
        viewHolder.vehicleSeriesSpinnerAdapter.setSelect((KnowledgeDfData) viewHolder.csVehicleSeriesCompatSpinner.getSelectedItem());
        viewHolder.vehicleSeriesSpinnerAdapter.getObjects().clear();
        KnowledgeDfData vehicleSeriesData = new KnowledgeDfData();
        vehicleSeriesData.setVehicleName(mView.getResources().getString(R.string.repository_home_page_all_vehicle_series));
        viewHolder.vehicleSeriesSpinnerAdapter.setSelect(vehicleSeriesData);
        if (!Check.isEmpty(vehicleSeriesList)) {
            viewHolder.vehicleSeriesSpinnerAdapter.getObjects().add(vehicleSeriesData);
            viewHolder.vehicleSeriesSpinnerAdapter.addAll(vehicleSeriesList);
        } else {
            viewHolder.vehicleSeriesSpinnerAdapter.add(vehicleSeriesData);
        }
        // Unlike brands, series are matched against the car box's vehicle info read directly here.
        // If that info is missing, no entry matches and the selection is not changed.
        if (!Check.isEmpty(dtcCode)) {
            List<KnowledgeDfData> seriesDataList = viewHolder.vehicleSeriesSpinnerAdapter.getObjects();
            if (seriesDataList != null) {
                RmiCarBoxController boxController = (RmiCarBoxController) ControllerSupportWrapper.getController("carBoxController");
                CarBoxDataModel diagnoseModel = boxController.$model();
                for (int i = 0; i < seriesDataList.size(); i++) {
                    String vehicleName = seriesDataList.get(i).getVehicleName();
                    if (diagnoseModel != null && diagnoseModel.getVehicleInfo() != null && vehicleName.equals(diagnoseModel.getVehicleInfo().vehicleSeries)) {
                        viewHolder.csVehicleSeriesCompatSpinner.setSelection(i);
                        break;
                    }
                }
            }
        } else {
            viewHolder.csVehicleSeriesCompatSpinner.setSelection(0);
        }
    }

    @Override
    public void showVehicleModelList(List<KnowledgeDfData> vehicleModelList) {
        // Same rebuild as the series list: a leading "all models" entry, marked as selected, then
        // the server list.
        viewHolder.vehicleModelSpinnerAdapter.setSelect((KnowledgeDfData) viewHolder.csVehicleModelCompatSpinner.getSelectedItem());
        viewHolder.vehicleModelSpinnerAdapter.getObjects().clear();
        KnowledgeDfData vehicleModelData = new KnowledgeDfData();
        vehicleModelData.setVehicleName(mView.getResources().getString(R.string.repository_home_page_all_vehicle_model));
        viewHolder.vehicleModelSpinnerAdapter.setSelect(vehicleModelData);
        if (!Check.isEmpty(vehicleModelList)) {
            viewHolder.vehicleModelSpinnerAdapter.getObjects().add(vehicleModelData);
            viewHolder.vehicleModelSpinnerAdapter.addAll(vehicleModelList);
        } else {
            viewHolder.vehicleModelSpinnerAdapter.add(vehicleModelData);
        }
        // Matches the car box's vehicleModel by name. Because choosing a model clears dtcCode,
        // this matching can happen at most until the first model selection event.
        if (!Check.isEmpty(dtcCode)) {
            List<KnowledgeDfData> modelDataList = viewHolder.vehicleModelSpinnerAdapter.getObjects();
            if (modelDataList != null) {
                RmiCarBoxController boxController = (RmiCarBoxController) ControllerSupportWrapper.getController("carBoxController");
                CarBoxDataModel diagnoseModel = boxController.$model();
                for (int i = 0; i < modelDataList.size(); i++) {
                    String vehicleName = modelDataList.get(i).getVehicleName();
                    if (diagnoseModel != null && diagnoseModel.getVehicleInfo() != null && vehicleName.equals(diagnoseModel.getVehicleInfo().vehicleModel)) {
                        viewHolder.csVehicleModelCompatSpinner.setSelection(i);
                        break;
                    }
                }
            }
        } else {
            viewHolder.csVehicleModelCompatSpinner.setSelection(0);
        }
    }

    @Override
    public void clearRecentlyHistory(RepositoryNewDataModel repositoryDataModel) {
        // A failed clear changes nothing and shows no message; on success the history list is
        // emptied locally without another request.
        if (repositoryDataModel.getSuccessful()) {
            getUiHelper().showToast(getString(R.string.repository_clear_history_success));
            viewHolder.historyRepositoryNewHomePageAdapter.setList(null);

        }
    }

    /*
     * 下拉刷新
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-to-refresh restarts from page 0 with the current keyword and filters.
        getPresenter().requestEntity.setRefresh(true);
        screeningConditionSearch();
    }

    /*
     * 上拉加载
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Unlike onRefresh, the page is not reset here, so the request keeps the page stored by
        // the last showSearchResultList.
        getPresenter().requestEntity.setRefresh(true);
        getPresenter().searchRepositoryData(viewHolder.searchView.getText() == null ? "" : viewHolder.searchView.getText().toString());
    }

    /**
     * Selects the first tag in the shared model when tags exist, and always sets the request's
     * cyclopedia id to "0". The flag set at the end makes the next tab callback skip its search.
     */
    private void setDefaultSearchRequestTag() {
        RepositoryNewDataModel instance = (RepositoryNewDataModel) ((RmiRepositoryNewController) ControllerSupportWrapper.getController("repositoryNewController")).getDataModel().execute();
        List<KnowledgeTagData> tagDataList = instance.getTagDataList();
        if (tagDataList != null && tagDataList.size() > 0) {
            instance.setCurrentTagData(instance.getTagDataList().get(0));
        }
        getPresenter().requestEntity.setCyclopediaId("0");
        mIsDefaultSearchRequestTag = true;
    }

    private void jumpWithDtcCode(String code) {
        // Must be set before showSearchResultView, because that method reads the flag to choose
        // the dtcCode filter branch.
        mIsWithKeyword = true;
        viewHolder.searchView.setText(code);
        showSearchResultView(code);
    }

    /**
     * The detail screen reads the item id from the repository controller's model, so the id is
     * stored there before the routed activity starts.
     */
    private void clickItem(int id) {
        RmiRepositoryNewController repositoryNewController = (RmiRepositoryNewController) ControllerSupportWrapper.getController("repositoryNewController");
        repositoryNewController.$model().setClickItemId(id);
        Router.startActivity(getContext(), "repository$item_detail");
    }

    protected void hideInputKey() {
        FragmentActivity activity = getActivity();
        // Throws if the fragment is detached. When the window has no decor view yet, the keyboard
        // is left as it is.
        InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(activity).getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = activity.getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Every filter or tag change starts again at page 0 with whatever text is in the search box.
     */
    private void screeningConditionSearch() {
        getPresenter().requestEntity.setPage(0);
        getPresenter().searchRepositoryData(viewHolder.searchView.getText() == null ? "" : viewHolder.searchView.getText().toString());
    }

    /**
     * Moves the page back one state and returns false, or returns true without changes. It returns
     * true on the home state, and on any state other than input when the page was opened by
     * dtcCode. From search results the request is reset and the result state left; from input the
     * search state is left. The keyboard is hidden in both cases.
     */
    public boolean isBackPressed() {
        if (mIsWithKeyword) {
            //点击外部跳入搜索结果界面
            if (viewHolder.pageState != RepositoryNewHomePageViewHolder.RepositoryPageState.INPUT_STATE) {
                return true;
            }
        }
        if (viewHolder.pageState == RepositoryNewHomePageViewHolder.RepositoryPageState.HOME_PAGE_STATE) {
            return true;
        } else if (viewHolder.pageState == RepositoryNewHomePageViewHolder.RepositoryPageState.SEARCH_RESULT_STATE) {
            getPresenter().reSetRequestEntity();
            viewHolder.enterSearchResultState(false);
        } else {
            viewHolder.enterSearchState(false);
        }
        hideInputKey();
        return false;
    }

    /**
     * Maps the client function mode to the scope string passed to the presenter's brand search.
     */
    public enum RepositoryClientType {
        Assembly("assembly_type"),
        Vehicle("vehicle");
        private final String value;

        private RepositoryClientType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
