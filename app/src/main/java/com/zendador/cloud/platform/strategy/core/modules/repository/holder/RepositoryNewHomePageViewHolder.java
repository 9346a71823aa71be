/*
 * Drives a knowledge-repository page that switches between three layouts: a home history list, an
 * input state that inflates a search-history stub, and a search-result state with three spinners,
 * tag tabs and a result list. The constructor binds every view and wires the adapters. The
 * enter...State methods then swap visibilities and keep pageState and isSearch in step.
 * showTagPopWin builds a tag popup together with a dimming overlay in the activity's frame, and
 * the shadowView field and the two animators coordinate that overlay's fade-in and fade-out.
 * Results leave through three callback interfaces: search text and keyword requests, the reset
 * data model, and tag clicks.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.holder;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.business.binding.ViewHolder;
import com.zendador.cloud.platform.strategy.core.kit.widget.indicator.RecyclerIndicatorView;
import com.zendador.cloud.platform.strategy.core.kit.widget.indicator.TabIndicatorAdapter;
import com.zendador.cloud.platform.strategy.core.kit.widget.indicator.slidebar.ColorBar;
import com.zendador.cloud.platform.strategy.core.kit.widget.search.SearchView;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.konwledge.KnowledgeDfData;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.konwledge.KnowledgeTagData;
import com.zendador.cloud.platform.strategy.core.modules.repository.controller.RmiRepositoryNewController;
import com.zendador.cloud.platform.strategy.core.modules.repository.model.RepositoryNewDataModel;
import com.zendador.cloud.platform.strategy.core.modules.repository.ui.adapter.DefaultNewKnowledgeAdapter;
import com.zendador.cloud.platform.strategy.core.modules.repository.ui.adapter.DefaultNewKnowledgeHistoryAdapter;
import com.zendador.cloud.platform.strategy.core.modules.repository.ui.adapter.RepositorySimpleSpinnerAdapter;
import com.zendador.cloud.platform.strategy.core.modules.repository.widget.LimitSingleLineLayout;
import com.zendador.cloud.platform.strategy.core.modules.repository.widget.RepositoryCompatSpinner;
import com.zendador.cloud.platform.strategy.core.modules.repository.widget.StatusLayout;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;
import com.zendador.support.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

/**
 * Holds the bound views and adapters as fields, so callers can fill them while this class switches
 * which groups of views are visible.
 */
public class RepositoryNewHomePageViewHolder extends ViewHolder {

    /**
     * Names the layout currently showing. It is written only by the enter...State methods and the
     * constructor, which starts in the home state.
     */
    public enum RepositoryPageState {
        HOME_PAGE_STATE(0), SEARCH_RESULT_STATE(1), INPUT_STATE(2);

        private int pageState = 0;

        RepositoryPageState(int pageState) {
            this.pageState = pageState;
        }
    }

    /**
     * Layout resource whose inflated root is expected as the view passed to the constructor.
     */
    public static int LAYOUT_ID = R.layout.fragment_new_repository_home_page;

    /**
     * Kept as a field because every state change toggles the history list's visibility.
     */
    private final RecyclerView repository_home_page_rv;

    /**
     * Receives trimmed search text from two different click sources and the request to load
     * keywords. While it is null, those clicks do nothing.
     */
    private SearchClickListener listener;

    public SmartRefreshLayout refreshRepositorySearchResult;
    public StatusLayout emptyRepositorySearchResult;

    public DefaultNewKnowledgeHistoryAdapter historyRepositoryNewHomePageAdapter;
    public DefaultNewKnowledgeAdapter searchRepositoryNewHomePageAdapter;
    public TabIndicatorAdapter<KnowledgeTagData> tabIndicatorAdapter;
    public RecyclerIndicatorView tabIndicatorView;

    /**
     * Set by showTagPopWin and nulled by closeTagPopupWin, so a second close does nothing.
     */
    public PopupWindow tagPopupWin;
    /**
     * Dimming overlay added to the activity's fragment_content frame. It is recreated for each
     * popup and is removed and nulled when its fade-out reaches 0.
     */
    public View shadowView;
    /**
     * The fade-in and fade-out animators are cancelled before a new fade-in starts, so the two
     * never fight over the shadow's alpha.
     */
    private ValueAnimator vaTagShadowShow;
    private ValueAnimator vaTagShadowDismiss;

    public RepositorySimpleSpinnerAdapter<KnowledgeDfData> brandSpinnerAdapter;
    public RepositoryCompatSpinner csBrandCompatSpinner;

    public RepositorySimpleSpinnerAdapter<KnowledgeDfData> vehicleSeriesSpinnerAdapter;
    public RepositoryCompatSpinner csVehicleSeriesCompatSpinner;

    public RepositorySimpleSpinnerAdapter<KnowledgeDfData> vehicleModelSpinnerAdapter;
    public RepositoryCompatSpinner csVehicleModelCompatSpinner;

    public ConstraintLayout cslRepositorySearchVehicleInfo;

    public LinearLayout llRepositorySearchResult;

    public SearchView searchView;
    public ViewStub vsRepositorySearchHistory;
    /**
     * Only looked up after the history stub has been made visible, because the stub's layout does
     * not exist in the hierarchy before it is inflated; it is null until the first
     * enterSearchState(true).
     */
    public LimitSingleLineLayout lslRepositorySearchHistoryItem;

    public TextView tvRepositoryStartSearch;

    public ImageView ivRepositoryShowAllTag;

    public RepositoryPageState pageState;

    private OnSearchResultListener onSearchResultListener;

    /**
     * Becomes true once results have been shown and is reset by enterPageState.
     * enterSearchState(false) reads it to choose between returning to results and returning home.
     */
    public boolean isSearch = false;

    public RepositoryNewHomePageViewHolder(View view) {
        super(view);
        Context context = view.getContext();

        pageState = RepositoryPageState.HOME_PAGE_STATE;

        refreshRepositorySearchResult = view.findViewById(R.id.refreshRepositorySearchResult);
        emptyRepositorySearchResult = view.findViewById(R.id.emptyRepositorySearchResult);
        emptyRepositorySearchResult.getContentViews();

        repository_home_page_rv = view.findViewById(R.id.recyclerRepositoryHistory);
        historyRepositoryNewHomePageAdapter = new DefaultNewKnowledgeHistoryAdapter(context);
        repository_home_page_rv.setAdapter(historyRepositoryNewHomePageAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        repository_home_page_rv.setLayoutManager(layoutManager);
        historyRepositoryNewHomePageAdapter.setList(null);

        RecyclerView recyclerView = view.findViewById(com.zendador.cloud.platform.strategy.core.R.id.recyclerRepositorySearchResult);
        searchRepositoryNewHomePageAdapter = new DefaultNewKnowledgeAdapter(context);
        recyclerView.setAdapter(searchRepositoryNewHomePageAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        searchRepositoryNewHomePageAdapter.setList(null);

        vsRepositorySearchHistory = view.findViewById(R.id.vsRepositorySearchHistory);

        // The three spinners share one setup: a drop-down offset of 20 pixels, a drop-down as wide
        // as the screen in pixels, text size 12, and the same drop-down item layout.
        csBrandCompatSpinner = mView.findViewById(R.id.csBrand);
        csBrandCompatSpinner.setDropDownVerticalOffset(20);
        csBrandCompatSpinner.setDropDownWidth($context().getResources().getDisplayMetrics().widthPixels);
        brandSpinnerAdapter = new RepositorySimpleSpinnerAdapter<>(mView.getContext());
        brandSpinnerAdapter.setTextSize(12);
        brandSpinnerAdapter.setDropDownViewResource(R.layout.item_repository_brand_spinner);
        csBrandCompatSpinner.setAdapter(brandSpinnerAdapter);

        csVehicleSeriesCompatSpinner = mView.findViewById(R.id.csVehicleSeries);
        csVehicleSeriesCompatSpinner.setDropDownVerticalOffset(20);
        csVehicleSeriesCompatSpinner.setDropDownWidth($context().getResources().getDisplayMetrics().widthPixels);
        vehicleSeriesSpinnerAdapter = new RepositorySimpleSpinnerAdapter<>(mView.getContext());
        vehicleSeriesSpinnerAdapter.setTextSize(12);
        vehicleSeriesSpinnerAdapter.setDropDownViewResource(R.layout.item_repository_brand_spinner);
        csVehicleSeriesCompatSpinner.setAdapter(vehicleSeriesSpinnerAdapter);

        csVehicleModelCompatSpinner = mView.findViewById(R.id.spVehicleModel);
        csVehicleModelCompatSpinner.setDropDownVerticalOffset(20);
        csVehicleModelCompatSpinner.setDropDownWidth($context().getResources().getDisplayMetrics().widthPixels);
        vehicleModelSpinnerAdapter = new RepositorySimpleSpinnerAdapter<>(mView.getContext());
        vehicleModelSpinnerAdapter.setTextSize(12);
        vehicleModelSpinnerAdapter.setDropDownViewResource(R.layout.item_repository_brand_spinner);
        csVehicleModelCompatSpinner.setAdapter(vehicleModelSpinnerAdapter);

        cslRepositorySearchVehicleInfo = view.findViewById(R.id.cslRepositorySearchVehicleInfo);

        llRepositorySearchResult = view.findViewById(R.id.llRepositorySearchResult);

        searchView = view.findViewById(R.id.svRepositoryInputSearch);
        // A null text becomes "", and other text is trimmed, so the listener never receives null;
        // "  abc " arrives as "abc".
        searchView.setOnSearchClickListener(v -> {
            if (listener != null) {
                listener.onSearch(searchView.getText() == null ? "" : searchView.getText().toString().trim());
            }
        });
        tvRepositoryStartSearch = view.findViewById(R.id.tvRepositoryStartSearch);
        // Starts the same search as the search action, so both entry points send identical text.
        tvRepositoryStartSearch.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSearch(searchView.getText() == null ? "" : searchView.getText().toString().trim());
            }
        });

        tabIndicatorView = view.findViewById(R.id.repository_home_page_tab);
        // The tab slide bar is drawn in the theme primary color.
        tabIndicatorView.setScrollBar(new ColorBar(context, context.getResources().getColor(R.color.theme_color_primary), 5));
        tabIndicatorAdapter = new TabIndicatorAdapter<KnowledgeTagData>(context) {
            @Override
            public int getConvertViewLayoutId() {
                return R.layout.item_repository_home_page_tab;
            }

            @Override
            public void bindConvertView(@NonNull KnowledgeTagData knowledgeTagData, View view, ViewGroup viewGroup) {
                TextView contentTV = view.findViewById(R.id.repository_tab_content);
                String keyword = knowledgeTagData.getName();
                contentTV.setText(keyword);
                TextView numTV = view.findViewById(R.id.repository_tab_num_tv);
                int total = knowledgeTagData.getTotal();
                if (total != 0) {
                    numTV.setVisibility(View.VISIBLE);
                    numTV.setText(total >= 1000 ? "999+" : String.valueOf(total));
                } else {
                    numTV.setVisibility(View.INVISIBLE);
                }
            }
        };
        tabIndicatorView.setAdapter(tabIndicatorAdapter);

        ivRepositoryShowAllTag = view.findViewById(R.id.ivRepositoryShowAllTag);
    }

    /**
     * Fills an adapter with one placeholder item that carries only the given name, and only when
     * that adapter is empty. Repeated calls therefore add no duplicates, and a spinner that
     * already has data keeps it.
     */
    public void addDefaultSpinner(String brandName, String vehicleSeriesName, String vehicleModelName) {
        if (brandSpinnerAdapter.getObjects().size() == 0) {
            KnowledgeDfData knowledgeDfData = new KnowledgeDfData();
            knowledgeDfData.setVehicleName(brandName);
            brandSpinnerAdapter.add(knowledgeDfData);
        }
        if (vehicleSeriesSpinnerAdapter.getObjects().size() == 0) {
            KnowledgeDfData knowledgeDfData = new KnowledgeDfData();
            knowledgeDfData.setVehicleName(vehicleSeriesName);
            vehicleSeriesSpinnerAdapter.add(knowledgeDfData);
        }
        if (vehicleModelSpinnerAdapter.getObjects().size() == 0) {
            KnowledgeDfData knowledgeDfData = new KnowledgeDfData();
            knowledgeDfData.setVehicleName(vehicleModelName);
            vehicleModelSpinnerAdapter.add(knowledgeDfData);
        }
    }

    /**
     * Resets everything to the home state: search text, results, tabs and all three spinners are
     * cleared and only the history list stays visible. The shared data model is then cleared and
     * handed to onSearchResultListener, if one is set.
     */
    public void enterPageState() {
        pageState = RepositoryPageState.HOME_PAGE_STATE;
        isSearch = false;

        searchView.setText("");
        searchView.clearFocus(); // 清除焦点

        searchRepositoryNewHomePageAdapter.setList(null);

        tabIndicatorView.removeAllViews();
        tabIndicatorAdapter.update(null);

        brandSpinnerAdapter.clear();
        vehicleSeriesSpinnerAdapter.clear();
        vehicleModelSpinnerAdapter.clear();

        repository_home_page_rv.setVisibility(View.VISIBLE);
        cslRepositorySearchVehicleInfo.setVisibility(View.GONE);
        vsRepositorySearchHistory.setVisibility(View.GONE);
        llRepositorySearchResult.setVisibility(View.GONE);

        // Fetches the data model from the controller registered as "repositoryNewController". The
        // casts throw ClassCastException if that controller or its model has another type.
        RepositoryNewDataModel repositoryNewDataModel = (RepositoryNewDataModel) ((RmiRepositoryNewController) ControllerSupportWrapper.getController("repositoryNewController")).getDataModel().execute();
        RepositoryNewDataModel.clearModel(repositoryNewDataModel);
        if (null != onSearchResultListener) {
            onSearchResultListener.onResult(repositoryNewDataModel);
        }
    }

    /**
     * true opens the input state. false leaves it, going back to the results when a search has
     * already been shown, and to the home state otherwise.
     */
    public void enterSearchState(boolean isOpen) {
        if (isOpen) {
            pageState = RepositoryPageState.INPUT_STATE;

            repository_home_page_rv.setVisibility(View.GONE);
            llRepositorySearchResult.setVisibility(View.GONE);
            cslRepositorySearchVehicleInfo.setVisibility(View.GONE);
            // Making a ViewStub visible inflates its layout on the first call. Later calls,
            // including the GONE calls in the other states, act on the inflated view.
            vsRepositorySearchHistory.setVisibility(View.VISIBLE);

            lslRepositorySearchHistoryItem = mView.findViewById(R.id.lslRepositorySearchHistoryItem);

            if (null != listener) {
                // Called after the lookup above, so that the history layout already exists when
                // the listener handles the request.
                listener.getSearchKeyword();
            }
        } else if (isSearch) {
            enterSearchResultState(true);
        } else {
            enterPageState();
        }
    }

    /**
     * true shows the spinner row and result list and marks a search as done. false falls back to a
     * full home reset through enterPageState.
     */
    public void enterSearchResultState(boolean isShow) {
        if (isShow) {
            pageState = RepositoryPageState.SEARCH_RESULT_STATE;
            isSearch = true;

            repository_home_page_rv.setVisibility(View.GONE);
            vsRepositorySearchHistory.setVisibility(View.GONE);

            cslRepositorySearchVehicleInfo.setVisibility(View.VISIBLE);
            llRepositorySearchResult.setVisibility(View.VISIBLE);
        } else {
            enterPageState();
        }
    }

    /**
     * Builds and configures the tag popup but does not show it; the caller must show the returned
     * window. The overlay's fade-in starts right away, and its removal is tied to the popup's
     * dismissal.
     */
    public PopupWindow showTagPopWin(Activity activity, final List<KnowledgeTagData> lables, OnTagClickListener onItemClickListener) {
        Context context = $context();
        tagPopupWin = new PopupWindow(context);
        LimitSingleLineLayout tagsListView = new LimitSingleLineLayout(context);
        tagsListView.setTextViewDrawable(R.layout.item_repository_tag);
        tagsListView.setPadding(0, 0, 0, 40);
        tagsListView.setRowSpace(30);
        tagsListView.setLeftAndRightSpace(30);
        // A tag click is forwarded and then closes the popup, and that dismissal in turn fades out
        // the overlay.
        tagsListView.setOnItemTextViewClickListener(textView -> {
            if (null != onItemClickListener) {
                onItemClickListener.onItemClick(textView);
            }
            closeTagPopupWin();
        });
        tagsListView.setLabelsGenericity(lables);

        FrameLayout frameLayout = activity.findViewById(R.id.fragment_content);

        // Drops any earlier overlay so that repeated calls do not stack dimming views.
        if (shadowView != null) {
            frameLayout.removeView(shadowView);
        }
        shadowView = new View(context);
        frameLayout.addView(shadowView);
        shadowView.setBackgroundColor(ContextCompat.getColor(context, R.color.backgroundColor80000000));
        // The overlay starts below the spinner row plus the tag list's measured height. For
        // example, y 100, height 80 and a measured height of 300 give a top of 480, and in a frame
        // 1600 high the overlay is then 1120 high.
        float shadowTop = cslRepositorySearchVehicleInfo.getY() + cslRepositorySearchVehicleInfo.getHeight() + tagsListView.getMeasuredHeight();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, frameLayout.getHeight() - (int) shadowTop);
        shadowView.setLayoutParams(lp);
        shadowView.setY(shadowTop);
        shadowView.setOnClickListener(v -> {
            closeTagPopupWin();
        });

        // Fades the overlay in before the popup's dismiss listener is attached.
        showTagPopupWinShadow();
        // The dismiss listener keeps the frame reference, so the fade-out removes the overlay from
        // the same frame it was added to.
        tagPopupWin.setOnDismissListener(() -> dismissTagPopupWinShadow(frameLayout));

        tagPopupWin.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        tagPopupWin.setWidth(context.getResources().getDisplayMetrics().widthPixels);
        tagPopupWin.setOutsideTouchable(true);
        tagPopupWin.setContentView(tagsListView);
        tagPopupWin.setBackgroundDrawable(context.getResources().getDrawable(R.color.theme_color_white));

        return tagPopupWin;
    }

    /**
     * Cancels both animators first, so that an older fade-out cannot remove the new overlay when
     * it reaches 0. It then animates alpha from 0 to 1 over 500 ms.
     */
    private void showTagPopupWinShadow() {
        closeShowShadow();
        closeDismissShadow();
        vaTagShadowShow = ValueAnimator.ofFloat(0, 1).setDuration(500);
        vaTagShadowShow.addUpdateListener(animation -> {
            float alpha = (float) animation.getAnimatedValue();
            if (shadowView != null) {
                shadowView.setAlpha(alpha);
            }
        });
        vaTagShadowShow.start();
    }

    /**
     * Fades alpha from 1 to 0 over 250 ms. On the frame where the value is 0, it removes and nulls
     * the overlay and cancels and clears both animators. If shadowView is already null, nothing
     * runs. If the animation is cancelled early, the overlay stays in place.
     */
    private void dismissTagPopupWinShadow(FrameLayout frameLayout) {
        if (shadowView != null) {
            vaTagShadowDismiss = ValueAnimator.ofFloat(1, 0).setDuration(250);
            vaTagShadowDismiss.addUpdateListener(animation -> {
                float alpha = (float) animation.getAnimatedValue();
                if (shadowView != null) {
                    shadowView.setAlpha(alpha);
                    if (alpha == 0) {
                        frameLayout.removeView(shadowView);
                        shadowView = null;
                    }
                }
                if (alpha == 0) {
                    closeShowShadow();
                    closeDismissShadow();
                }
            });
            vaTagShadowDismiss.start();
        }
    }

    /**
     * Does nothing when no fade-in exists, so the cleanup paths can call it unconditionally.
     */
    private void closeShowShadow() {
        if (vaTagShadowShow != null) {
            vaTagShadowShow.cancel();
            vaTagShadowShow = null;
        }
    }

    /**
     * Same rule as closeShowShadow, but for the fade-out animator.
     */
    private void closeDismissShadow() {
        if (vaTagShadowDismiss != null) {
            vaTagShadowDismiss.cancel();
            vaTagShadowDismiss = null;
        }
    }

    /**
     * A null or empty list changes nothing. When the tab view reports an adapter, it only asks
     * that adapter to redraw, and the list argument goes unused. Otherwise it writes names and
     * count badges straight into the existing item views by index and skips any index that has no
     * view.
     */
    public void refreshTab(List<KnowledgeTagData> queryKnowledgeTagList) {
        if (null == queryKnowledgeTagList) {
            return;
        }

        int tabSize = queryKnowledgeTagList.size();
        if (tabSize > 0) {
            RecyclerView.Adapter adapter = tabIndicatorView.getAdapter();
            if (null != adapter) {
                adapter.notifyDataSetChanged();
            } else {
                for (int index = 0; index < tabSize; index++) {

                    View textView = tabIndicatorView.getItemView(index);
                    if (textView == null) {
                        continue;
                    }

                    TextView contentTV = textView.findViewById(R.id.repository_tab_content);
                    KnowledgeTagData queryKnowledgeTag = queryKnowledgeTagList.get(index);
                    String keyword = queryKnowledgeTag.getName();
                    contentTV.setText(keyword);
                    TextView numTV = textView.findViewById(R.id.repository_tab_num_tv);
                    int total = queryKnowledgeTag.getTotal();
                    if (total != 0) {
                        numTV.setVisibility(View.VISIBLE);
                        // Same badge rule as bindConvertView: 0 is hidden, and 1000 or more shows
                        // "999+".
                        numTV.setText(total >= 1000 ? "999+" : String.valueOf(total));
                    } else {
                        numTV.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Dismissing the popup fires its dismiss listener, which fades out and removes the overlay.
     * Nulling the reference makes later calls do nothing.
     */
    public void closeTagPopupWin() {
        if (null != tagPopupWin) {
            tagPopupWin.dismiss();
            tagPopupWin = null;
        }
    }

    /**
     * Receives the data model after enterPageState has cleared it.
     */
    public interface OnSearchResultListener {
        void onResult(RepositoryNewDataModel repositoryNewDataModel);
    }

    /**
     * Receives the text view of the tag clicked in the popup, before the popup closes.
     */
    public interface OnTagClickListener {
        void onItemClick(TextView view);
    }

    /**
     * onSearch gets the trimmed, non-null search text. getSearchKeyword is called each time the
     * input state opens.
     */
    public interface SearchClickListener {

        void onSearch(String content);

        void getSearchKeyword();
    }

    /**
     * Replaces any earlier listener. Passing null turns off both search clicks and the keyword
     * request.
     */
    public void setSearchListener(SearchClickListener listener) {
        this.listener = listener;
    }

    public SearchClickListener getSearchListener() {
        return listener;
    }

    public void setOnSearchResultListener(OnSearchResultListener onSearchResultListener) {
        this.onSearchResultListener = onSearchResultListener;
    }


}
