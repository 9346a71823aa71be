/*
 * Drives a DTC detail screen made of a row of knowledge tabs over a view pager of web fragments, a
 * category popup listing the same tabs, and a DTC block filled from a box controller. showTabList
 * rebuilds the titles, the fragments and the category rows from one list, tags each tab's URL with
 * an online status, and switches between the tab content and a no-data tip. Tapping a category
 * selects the tab at the same position, so the popup and the tabs must come from the same list.
 * showDtcItem loads freeze frames, parts and functions asynchronously, posting every view update
 * back through the views themselves.
 */
package com.privobex.fawjf.sdk.framework.mvp.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.zendador.cloud.platform.sdk.service.api.domain.LoginInfoEntityPreferencesFactory;
import com.zendador.cloud.platform.strategy.auxiliary_diagnosis.domain.DefaultDtcKnowledgeTabEntity;
import com.zendador.cloud.platform.strategy.auxiliary_diagnosis.ui.widget.lazy.DefaultLazyFragmentPagerAdapter;
import com.zendador.cloud.platform.strategy.auxiliary_diagnosis.widget.CustomTabLayout;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dtc.DtcInfoEntity;
import com.zendador.cloud.platform.strategy.core.bean.DtcFaultPhenomenaBean;
import com.zendador.cloud.platform.strategy.core.bean.DtcFunctionBean;
import com.zendador.cloud.platform.strategy.core.business.binding.ViewHolder;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiDtcController;
import com.zendador.cloud.platform.strategy.core.kit.widget.viewpager.SlideViewPager;
import com.zendador.cloud.platform.strategy.core.modules.repository.ui.adapter.BasePopCategoryAdapter;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;
import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.framework.mvp.view.knowledge.KnowledgeWebBookFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class AuxDiagnosisDetailViewHolder extends ViewHolder {
    private ImageView tabCategory;
    public BasePopCategoryAdapter<DefaultDtcKnowledgeTabEntity> categoryAdapter;
    private PopupWindow categoryPopup;
    private TextView noDataTips;
    private TextView desc;
    private LinearLayout container;
    public View dtcItem;
    public TextView freezeFrame;
    public TextView parts;
    public LinearLayout functions;
    public TextView phenomena;
    public DefaultLazyFragmentPagerAdapter vpAdapter;
    public CustomTabLayout tabLayout;
    public SlideViewPager viewPager;
    /**
     * Both lists are handed to vpAdapter at construction and refilled in place by showTabList.
     */
    public List<String> mTitles = new ArrayList<>();
    public List<Fragment> mFragments = new ArrayList<>();


    public AuxDiagnosisDetailViewHolder(View itemView, FragmentManager fragmentManager) {
        super(itemView);
        desc = itemView.findViewById(R.id.tv_desc);
        container = itemView.findViewById(R.id.container_layout);
        noDataTips = itemView.findViewById(R.id.tv_no_data_tips);
        tabCategory = itemView.findViewById(R.id.tab_category);
        dtcItem = itemView.findViewById(R.id.dtc_item_layout);
        freezeFrame = itemView.findViewById(R.id.tv_dtc_freeze_frame);
        parts = itemView.findViewById(R.id.tv_dtc_parts);
        functions = itemView.findViewById(R.id.dtc_functions);
        phenomena = itemView.findViewById(R.id.tv_dtc_phenomena);
        // Opens the category popup below the icon, shifted 25 px up so that it overlaps the icon.
        tabCategory.setOnClickListener(v -> setupCategoryPopup().showAsDropDown(v, 0, -25));
        viewPager = itemView.findViewById(R.id.view_pager);
        viewPager.setAdapter(vpAdapter = new DefaultLazyFragmentPagerAdapter(fragmentManager,
                mTitles, mFragments));
        tabLayout = itemView.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        // Removes the listeners that setupWithViewPager added and installs one that still moves
        // the pager through super.onTabSelected while also styling the tab text.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(new CustomTabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(CustomTabLayout.Tab tab) {
                // A tab gets the text item layout on first use, so the text1 lookup below works
                // whether or not the tab already had a custom view.
                View customView = tab.getCustomView();
                if (customView == null) {
                    tab.setCustomView(R.layout.adapter_text_tab_item);
                    customView = tab.getCustomView();
                }
                TextView text1 = customView.findViewById(android.R.id.text1);
                if (text1 != null) {
                    text1.setTextColor(tabLayout.getTabTextColors());
                    text1.setTypeface(Typeface.DEFAULT_BOLD);
                }
                super.onTabSelected(tab);
            }

            @Override
            public void onTabUnselected(CustomTabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView == null) {
                    tab.setCustomView(R.layout.adapter_text_tab_item);
                    customView = tab.getCustomView();
                }
                TextView text1 = customView.findViewById(android.R.id.text1);
                if (text1 != null) {
                    text1.setTypeface(Typeface.DEFAULT);
                }
            }
        });
        // Swiping between pages starts enabled.
        setScroll(true);
    }


    /**
     * Rebuilds everything from tabList; a null or empty list shows the no-data tip and skips the
     * pager adapter update.
     */
    public void showTabList(boolean online, List<DefaultDtcKnowledgeTabEntity> tabList) {
        mTitles.clear();
        mFragments.clear();
        getCategoryAdapter().setList(tabList);
        boolean hasTab = tabList != null && tabList.size() > 0;
        if (hasTab) {
            for (DefaultDtcKnowledgeTabEntity item : tabList) {
                mTitles.add(item.name);
                String uri = item.getUrl();
                // Appends status=1 when online and status=2 otherwise, unless the URL already has
                // a status. For example, page becomes page?status=1 and page?id=3 becomes
                // page?id=3&status=2. The entity itself is changed, so a second call with the same
                // items adds nothing.
                if (uri != null && !uri.contains("status=")) {
                    item.setUrl(uri + (uri.contains("?") ? "&" : "?") + "status=" + (online ? 1 : 2));
                }
                mFragments.add(getFragment(item));
            }
            // Pushes the new lists to the adapter and returns to the first page.
            vpAdapter.setTitles(mTitles, mFragments);
            viewPager.setCurrentItem(0);
        }
        setEmptyShow(!hasTab);
    }

    /**
     * The DTC item through the box's "dtcController" (VCI or VHG): its freeze frame and the parts that cause
     * it, and the functions, whose fault phenomena a tap on one shows. Nothing without that controller.
     * selected runs once the item is selected (at once without the controller).
     */
    public void showDtcItem(String id, Runnable selected) {
        // The controller is looked up by name on each call; without it only selected runs and the
        // DTC block is left as it was.
        RmiDtcController dtc = (RmiDtcController) ControllerSupportWrapper.getController("dtcController");
        if (dtc == null) {
            selected.run();
            return;
        }
        Context context = dtcItem.getContext();
        dtcItem.setVisibility(View.VISIBLE);
        // selected runs through a post on dtcItem after selectDtcItem answers, on success and on
        // error alike, so the caller is called back either way.
        dtc.selectDtcItem(id).execute(model -> dtcItem.post(() -> {
            selected.run();
            // Freeze frames become one name: value line each; with none, the formatted string gets
            // an empty list.
            freezeFrame.setText(context.getString(R.string.dtc_item_freeze_frame, lines(model.getFreezeFrames(), f -> f.name + ": " + f.value)));
            DtcInfoEntity item = model.getSelectedItem();
            // Parts are fetched by the selected item's code only when an item is selected, and
            // shown as one part - failure mode line each.
            if (item != null) {
                dtc.getPartsList(found -> parts.post(() -> parts.setText(context.getString(R.string.dtc_item_parts,
                        lines(found.getPartsBean(), p -> p.getPartName() + " - " + p.getFailureMode())))), item.code);
            }
        }), e -> dtcItem.post(selected));
        // Functions are requested alongside the item selection, and the button row is cleared and
        // rebuilt on each answer; a null list gives no buttons.
        dtc.getFunction(found -> functions.post(() -> {
            functions.removeAllViews();
            for (DtcFunctionBean function : found.getDtcFunctionBean() == null ? new ArrayList<DtcFunctionBean>() : found.getDtcFunctionBean()) {
                Button button = new Button(context);
                button.setText(function.getFunctionName());
                // Each button fetches the fault phenomena for its own function code and replaces
                // the phenomena text with one phenomenon per line.
                button.setOnClickListener(v -> dtc.getFaultPhenomena(function.getFunctionCode(), shown -> phenomena.post(() ->
                        phenomena.setText(context.getString(R.string.dtc_item_phenomena,
                                lines(shown.getDtcFaultPhenomenaBean(), DtcFaultPhenomenaBean::getPhenomenon))))));
                functions.addView(button);
            }
        })).execute(model -> {
        });
    }

    /** The items one line each, or an empty text; the DTC detail's holder uses it too. */
    static <T> String lines(List<T> items, Function<T, String> line) {
        // Adds a newline only once the text is non-empty. For example, [a, b] gives a\nb and a
        // null list gives an empty string; if the first item maps to an empty string, the second
        // one gets no separator.
        StringBuilder text = new StringBuilder();
        if (items != null) {
            for (T item : items) {
                text.append(text.length() > 0 ? "\n" : "").append(line.apply(item));
            }
        }
        return text.toString();
    }

    /**
     * Builds a new fragment for each tab, with the stored user name and token, the loading bar and
     * refresh turned on, and the entity's url.
     */
    public Fragment getFragment(DefaultDtcKnowledgeTabEntity item) {
        KnowledgeWebBookFragment webBookFragment = new KnowledgeWebBookFragment();
        LoginInfoEntityPreferencesFactory factory = LoginInfoEntityPreferencesFactory.get();
        webBookFragment.setUserId(factory.getUserName());
        webBookFragment.setToken(factory.getToken());
        webBookFragment.setNeedLoadingBar(true);
        webBookFragment.setNeedRefresh(true);
        webBookFragment.setUrl(item.url);
        return webBookFragment;
    }

    /**
     * The popup is built once and reused; its adapter is the same one showTabList refills, so
     * later tab lists appear in the same popup.
     */
    public PopupWindow setupCategoryPopup() {
        if (categoryPopup == null) {
            Context context = $context();
            categoryPopup = new PopupWindow(context);
            categoryPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            categoryPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            categoryPopup.setBackgroundDrawable(context.getResources().getDrawable(R.color.theme_color_white));

            View contentView = LayoutInflater.from(context).inflate(R.layout.popup_aux_diagnosis_category, null);
            RecyclerView recyclerView = contentView.findViewById(R.id.popup_category);
            FlexboxLayoutManager flexBoxLayoutManager = new FlexboxLayoutManager($context());
            flexBoxLayoutManager.setFlexDirection(FlexDirection.ROW);
            flexBoxLayoutManager.setFlexWrap(FlexWrap.WRAP);
            recyclerView.setLayoutManager(flexBoxLayoutManager);

            // A tap selects the tab at the same index, which matches because showTabList fills
            // both from one tabList, and then closes the popup.
            getCategoryAdapter().setItemClickListener((holder, position) -> {
                CustomTabLayout.Tab tabAt = tabLayout.getTabAt(position);
                if (tabAt != null) {
                    tabAt.select();
                }
                categoryPopup.dismiss();
            });

            // categoryAdapter is non-null here because getCategoryAdapter was called just above.
            recyclerView.setAdapter(categoryAdapter);
            categoryPopup.setOutsideTouchable(true);//设置点击弹出窗口外，窗口自动销毁
            categoryPopup.setContentView(contentView);
        }
        return categoryPopup;
    }

    /**
     * Lazily creates the one adapter that labels each row with the tab's name; showTabList and the
     * popup both use it.
     */
    public BasePopCategoryAdapter<DefaultDtcKnowledgeTabEntity> getCategoryAdapter() {
        if (categoryAdapter == null) {
            categoryAdapter = new BasePopCategoryAdapter<DefaultDtcKnowledgeTabEntity>() {
                @Override
                protected void onBindPopupViewHolder(
                        @NonNull DefaultDtcKnowledgeTabEntity item,
                        @NonNull BasePopCategoryAdapter.PopupCategoryViewHolder holder
                ) {
                    holder.setText(item.getName());
                }
            };
        }
        return categoryAdapter;
    }

    /**
     * Enables or disables swiping between pages.
     */
    public void setScroll(boolean isSingle) {
        if (viewPager != null) {
            viewPager.setCanSlide(isSingle);
        }
    }

    public void setDesc(String descString) {
        if (desc != null) {
            desc.setText(descString);
        }
    }

    public void setTips(@StringRes int stringRes) {
        if (noDataTips != null) {
            noDataTips.setText(stringRes);
        }
    }

    public void setTips(String tips) {
        if (noDataTips != null) {
            noDataTips.setText(tips);
        }
    }

    /**
     * When empty, only the no-data tip shows; otherwise the tab content and the category icon show
     * and the tip is hidden.
     */
    public void setEmptyShow(boolean isEmpty) {
        container.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        tabCategory.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        noDataTips.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }
}
