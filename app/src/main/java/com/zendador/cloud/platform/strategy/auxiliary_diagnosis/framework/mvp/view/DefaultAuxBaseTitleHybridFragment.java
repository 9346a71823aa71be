package com.zendador.cloud.platform.strategy.auxiliary_diagnosis.framework.mvp.view;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultPresenter;
import com.zendador.cloud.platform.strategy.core.ui.base.BaseTitleHybridFragment;

/** Base of the auxiliary-diagnosis web pages: the core title hybrid fragment, its refresh layout exposed. */
public abstract class DefaultAuxBaseTitleHybridFragment<P extends DefaultPresenter, DM extends DataModel>
        extends BaseTitleHybridFragment<P, DM> {

    public SwipeRefreshLayout getRefreshLayout() {
        return mSwipeRefreshLayout;
    }
}
