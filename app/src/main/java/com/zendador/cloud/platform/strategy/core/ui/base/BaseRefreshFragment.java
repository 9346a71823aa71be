/*
 * Puts a subclass's content layout inside a SmartRefreshLayout that comes from a shared frame
 * layout, which the title-bar base shows. When the frame is created, three steps run in order: the
 * content is inflated into the refresh layout, the subclass binds its views in onContentLayout,
 * and initRefreshLayout sets the gestures.
 */
package com.zendador.cloud.platform.strategy.core.ui.base;

import android.view.View;

import androidx.annotation.LayoutRes;

import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultPresenter;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultTitleBarFragment;
import com.zendador.support.smart.refresh.layout.SmartRefreshLayout;

/** Title-bar fragment whose content (getContentLayoutId) sits inside a SmartRefreshLayout (refresh and load more). */
public abstract class BaseRefreshFragment<P extends DefaultPresenter, DM extends DataModel>
        extends DefaultTitleBarFragment<P, DM> {

    protected SmartRefreshLayout mSmartRefreshLayout;

    @Override
    protected int onBindContentLayoutId() {
        return R.layout.fragment_base_refresh;
    }

    @Override
    protected void onContentLayoutCreated(View view) {
        mSmartRefreshLayout = view.findViewById(R.id.smart_refresh_layout);
        // The refresh layout serves as parent for the layout params, but the view is not attached
        // here; setRefreshContent places it. A new content view is inflated on every call.
        View contentView = getLayoutInflater().inflate(getContentLayoutId(), mSmartRefreshLayout, false);
        mSmartRefreshLayout.setRefreshContent(contentView);
        onContentLayout(contentView);
        // This runs after onContentLayout, so an override of initRefreshLayout can use views bound
        // there.
        initRefreshLayout();
    }

    public SmartRefreshLayout getRefreshLayout() {
        // Null until the content layout has been created.
        return mSmartRefreshLayout;
    }

    @LayoutRes
    protected abstract int getContentLayoutId();

    protected abstract void onContentLayout(View contentView);

    /** Pull to refresh and load more stay off until a subclass turns them on. */
    protected void initRefreshLayout() {
        mSmartRefreshLayout.setEnableRefresh(false);
        mSmartRefreshLayout.setEnableLoadMore(false);
    }
}
