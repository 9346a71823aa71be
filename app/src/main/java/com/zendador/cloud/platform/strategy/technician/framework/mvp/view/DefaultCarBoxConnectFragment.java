/*
 * Shows one pager page per car-box connection type, with a title-bar refresh button. After
 * onDisplay asks the presenter to initialise, onShowConfigs fills mConnectTypes and the adapter
 * from the same map in the same order, so a pager index maps directly to its type. Switching pages
 * saves the chosen type and posts a scan request for it. The refresh button re-posts the request
 * for the current page. Leaving while no box is connected reports a connect failure.
 */
package com.zendador.cloud.platform.strategy.technician.framework.mvp.view;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.menu.MenuInfo;
import com.zendador.cloud.platform.strategy.core.config.CarBoxConnectType;
import com.zendador.cloud.platform.strategy.core.helper.DeviceConnectHelper;
import com.zendador.cloud.platform.strategy.core.kit.base.view.BaseTitleBarFragment;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;
import com.zendador.cloud.platform.strategy.core.kit.widget.indicator.IndicatorViewPager;
import com.zendador.cloud.platform.strategy.technician.R;
import com.zendador.cloud.platform.strategy.technician.framework.event.ClientEvent;
import com.zendador.cloud.platform.strategy.technician.framework.mvp.function.IDefaultCarBoxConnectFunction;
import com.zendador.cloud.platform.strategy.technician.framework.mvp.holder.DefaultCarBoxConnectFragment$ViewHolder;
import com.zendador.cloud.platform.strategy.technician.framework.mvp.presenter.DefaultCarBoxConnectPresenterImpl;
import com.zendador.nucleus.factory.RequiresPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RequiresPresenter(DefaultCarBoxConnectPresenterImpl.class)
public class DefaultCarBoxConnectFragment extends BaseTitleBarFragment<DefaultCarBoxConnectPresenterImpl> implements IDefaultCarBoxConnectFunction.View {

    protected DefaultCarBoxConnectFragment$ViewHolder.PagerAdapter mPagerAdapter;
    protected IndicatorViewPager mIndicatorViewPager;
    protected DefaultCarBoxConnectFragment$ViewHolder mViewHolder;
    /**
     * Index-aligned with the pager pages; it is cleared and refilled only in onShowConfigs.
     */
    protected final List<CarBoxConnectType> mConnectTypes = new ArrayList<>();
    protected View refreshView;

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        refreshView = titleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_wifi_refresh) {
            @Override
            public void performAction(View view) {
                // 1800 degrees over 1500 ms is five full turns, as visual feedback for the
                // refresh.
                view.animate().setDuration(1500).rotationBy(1800f);
                // Before configs arrive the list is empty, so there is no type to scan.
                if (mConnectTypes.size() > 0) {
                    int currentItem = mIndicatorViewPager.getCurrentItem();
                    CarBoxConnectType connectType = mConnectTypes.get(currentItem);
                    ClientEvent.supportCarBoxListScan().post(connectType);
                }
            }
        });
        // Hidden until onShowConfigs, because until then there is no connection type to refresh.
        refreshView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        // Left without a box connected: whoever waits on the connect events hears that it failed.
        if (!DeviceConnectHelper.getInstance().isConnected()) {
            DeviceConnectHelper.getInstance().connectStatus(DeviceConnectHelper.ConnectEvent.CONNECT_FAILURE);
        }
        super.onDestroy();
    }

    @Override
    protected int onBindContentLayoutId() {
        return DefaultCarBoxConnectFragment$ViewHolder.LAYOUT_ID;
    }

    @Override
    protected void onContentLayoutCreated(View contentView) {
        mViewHolder = new DefaultCarBoxConnectFragment$ViewHolder(contentView);
        mIndicatorViewPager = new IndicatorViewPager(mViewHolder.fixedIndicatorView, mViewHolder.slideViewPager);
        // 指示器切换页面监听
        mIndicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                if (mConnectTypes.size() > 0) {
                    CarBoxConnectType connectType = mConnectTypes.get(currentItem);
                    // The chosen type is stored in preferences before the scan request is posted.
                    PreferenceSettings.getInstance().saveEnumInfo(connectType);
                    ClientEvent.supportCarBoxListScan().post(connectType);
                }
            }
        });
        // The adapter is built here but attached to the pager only once configs arrive.
        mPagerAdapter = new DefaultCarBoxConnectFragment$ViewHolder.PagerAdapter(gainActivity(), getChildFragmentManager());
    }

    @Override
    protected void onDisplay() {
        getPresenter().init();
    }

    @Override
    public void onShowConfigs(Map<CarBoxConnectType, MenuInfo<Fragment>> connectTypeMenuInfoMap) {
        refreshView.setVisibility(View.VISIBLE);
        mConnectTypes.clear();
        List<MenuInfo<Fragment>> menuInfos = new ArrayList<>();
        // The map's iteration order decides the page order, and both lists follow it.
        for (Map.Entry<CarBoxConnectType, MenuInfo<Fragment>> connectTypeMenuInfoEntry : connectTypeMenuInfoMap.entrySet()) {
            CarBoxConnectType connectType = connectTypeMenuInfoEntry.getKey();
            mConnectTypes.add(connectType);
            MenuInfo<Fragment> menuInfo = connectTypeMenuInfoEntry.getValue();
            menuInfos.add(menuInfo);
        }
        // With one page or none the indicator is hidden, because there is nothing to switch
        // between.
        if (menuInfos.size() <= 1) {
            mViewHolder.fixedIndicatorView.setVisibility(View.GONE);
        }
        mPagerAdapter.setMenuInfos(menuInfos);
        mIndicatorViewPager.setAdapter(mPagerAdapter);
    }
}
