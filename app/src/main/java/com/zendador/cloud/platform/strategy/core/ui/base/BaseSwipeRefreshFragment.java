/*
 * Puts a subclass's layout inside a SwipeRefreshLayout taken from a shared frame, then runs
 * onContentLayout and initRefreshLayout on every set-up. The content view is kept in mContentView
 * and reused while it still sits in the current refresh layout.
 */
package com.zendador.cloud.platform.strategy.core.ui.base;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultPresenter;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultTitleBarFragment;

/** Title-bar fragment whose content (getContentLayoutId) sits inside a pull-to-refresh SwipeRefreshLayout. */
public abstract class BaseSwipeRefreshFragment<P extends DefaultPresenter, DM extends DataModel>
        extends DefaultTitleBarFragment<P, DM> {

    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected View mContentView;

    @Override
    protected int onBindContentLayoutId() {
        return R.layout.fragment_base_swipe_refresh;
    }

    @Override
    protected void onContentLayoutCreated(View view) {
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        // the content is added once to its layout: a later set-up (a page's refresh) sets up the same content again
        if (mContentView == null || mContentView.getParent() != mSwipeRefreshLayout) {
            mContentView = getLayoutInflater().inflate(getContentLayoutId(), mSwipeRefreshLayout, false);
            mSwipeRefreshLayout.addView(mContentView);
        }
        onContentLayout(mContentView);
        initRefreshLayout();
    }

    @LayoutRes
    protected abstract int getContentLayoutId();

    protected abstract void onContentLayout(View contentView);

    /**
     * Empty by default, unlike BaseRefreshFragment, so pull to refresh keeps SwipeRefreshLayout's
     * own behaviour unless a subclass changes it here.
     */
    protected void initRefreshLayout() {
    }
}
