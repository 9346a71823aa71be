/*
 * Shows the detection menu page: a title bar whose title follows the configured detection type,
 * above a recycler list of menu entries. Each resume asks the presenter to check ECU info. When
 * the presenter delivers car box data, the fragment asks it to build menu infos, which return
 * through onShowMenuInfos and fill the adapter. The view holder and adapter are created in
 * onContentLayoutCreated, and onShowMenuInfos uses them without null checks.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.view;

import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zendador.cloud.platform.sdk.core.bridge.assist.Check;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.bridge.ClientSettingsAgency;
import com.zendador.cloud.platform.strategy.core.bridge.RemoteAgency;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.business.config.DetectionType;
import com.zendador.cloud.platform.strategy.core.business.menu.MenuInfo;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultTitleBarFragment;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CarBoxDataModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.MenuInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.mvp.function.IDefaultSimpleDetectionMenuPageFunction;
import com.zendador.cloud.platform.strategy.core.framework.mvp.holder.DefaultSimpleDetectionPageMenuViewHolder;
import com.zendador.cloud.platform.strategy.core.framework.mvp.presenter.DefaultSimpleDetectionMenuPagePresenterImpl;
import com.zendador.cloud.platform.strategy.core.helper.CsvFileHelper;
import com.zendador.cloud.platform.strategy.core.kit.tools.pop.menu.PopMenuItem;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;
import com.zendador.cloud.platform.strategy.core.ui.adapters.DefaultDetectionMenuInfoAdapter;
import com.zendador.nucleus.factory.RequiresPresenter;

import java.util.List;

/**
 * The annotation names the presenter implementation created for this view; the type parameter lets
 * subclasses narrow it.
 */
@RequiresPresenter(DefaultSimpleDetectionMenuPagePresenterImpl.class)
public class DefaultSimpleDetectionPageMenuFragment<P extends DefaultSimpleDetectionMenuPagePresenterImpl> extends DefaultTitleBarFragment<P, MenuInfoDataModel> implements IDefaultSimpleDetectionMenuPageFunction.View {

    protected DefaultSimpleDetectionPageMenuViewHolder viewHolder;

    protected DefaultDetectionMenuInfoAdapter adapter;

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setNavigationText(R.string.label_action_exit);
        titleBar.setTitleGravity(Gravity.CENTER);
        DetectionType detectionType = ClientSettingsAgency.INSTANCE.get_detection_type();
        // Diagnosis and Rewrite get their own titles; any other type, including a null setting,
        // falls through to the remote title.
        if (detectionType == DetectionType.Diagnosis) {
            titleBar.setTitle(R.string.detection_menu_label_diagnosis);
        } else if(detectionType == DetectionType.Rewrite){
            titleBar.setTitle(R.string.detection_menu_label_rewrite);
        } else {
            titleBar.setTitle(R.string.detection_menu_label_remote);
        }

        // Only technician clients in diagnosis mode get the more menu. It is enabled before the
        // CSV item is added to its menu wrapper.
        if (detectionType == DetectionType.Diagnosis
                && ClientSettingsAgency.INSTANCE.get_client_type() == ClientType.Technician) {
            getTitleBarDelegate().enableMoreMenuAction();
            addShareCsvMenuItem();
        }
    }

    protected void addShareCsvMenuItem() {
        PopMenuItem popMenuItem = new PopMenuItem<>();
        popMenuItem.setContent(getString(R.string.collector_csv_title_action_detection_menu_page));
        // The action ignores the dialog argument and passes this fragment to the CSV helper, which
        // shares the ECU CSV file.
        popMenuItem.setAction(pairStringStringPopMenuDialog -> {
            CsvFileHelper.get().shareEcuCsvFile(this);
        });
        getTitleBarDelegate().getMenuWrapper().addMenuItem(popMenuItem);
    }

    @Override
    protected boolean isShowNetworkLatency() {
        // The latency indicator appears only while remote mode is active.
        return RemoteAgency.getInstance().isRemoteMode();
    }

    @Override
    protected int onBindContentLayoutId() {
        return DefaultSimpleDetectionPageMenuViewHolder.LAYOUT_ID;
    }

    @Override
    protected void onContentLayoutCreated(View contentLayout) {
        viewHolder = new DefaultSimpleDetectionPageMenuViewHolder(contentLayout);
        adapter = new DefaultDetectionMenuInfoAdapter();
        viewHolder.menuRecycleView.setAdapter(adapter);
    }

    @Override
    public P getPresenter() {
        return (P) super.getPresenter();
    }

    /**
     * Nothing is loaded here; loading starts from onResume.
     */
    @Override
    protected void onDisplay() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so returning to the page restarts the ECU check and the menu
        // rebuild that follows it.
        getPresenter().checkEcuInfo();
    }

    @Override
    public void onShowCarBoxData(CarBoxDataModel dataModel) {
        // The car box data itself is not read; its arrival only triggers building the menu infos.
        getPresenter().initMenuInfos();
    }

    @Override
    public void onShowMenuInfos(List<MenuInfo> menuInfos) {
        // A null list marks the adapter as disconnected, while an empty list still counts as
        // connected.
        adapter.setConnected(menuInfos != null);
        // A non-empty list is laid out as a three-column grid. A null or empty list gets a
        // single-column linear layout, presumably for the adapter's placeholder row.
        if (!Check.isEmpty(menuInfos)) {
            viewHolder.menuRecycleView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        } else {
            viewHolder.menuRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        // The list is handed over as received, including null.
        adapter.set(menuInfos);
    }

}
