package com.zendador.cloud.platform.strategy.core.framework.base;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.kit.base.view.BaseTitleBarFragment;
import com.zendador.sdk.rxbus.BusProvider;

/**
 * Title-bar fragment of a DefaultPresenter: shows the data models' messages and drops this
 * fragment's bus handlers when it is destroyed (unless isUnregisterBus says no).
 */
public abstract class DefaultTitleBarFragment<P extends DefaultPresenter, DM extends DataModel>
        extends BaseTitleBarFragment<P> implements IDefaultView<DM> {

    protected boolean isShowNetworkLatency() {
        return false;
    }

    protected boolean isUnregisterBus() {
        return true;
    }

    @Override
    public void onDestroy() {
        if (isUnregisterBus()) {
            BusProvider.getInstance().unregister(this);
        }
        super.onDestroy();
    }
}
