/*
 * Lazy-fragment counterpart of the remote fragment. The bridge's onDisplay runs from onDisplayLazy
 * instead of onDisplay, and the bridge is destroyed before the base teardown. It has no listener
 * methods of its own, so callers add listeners through getRemoteModeBridge.
 */
package com.zendador.cloud.platform.strategy.core.ui.base.remote;

import com.zendador.cloud.platform.strategy.core.bridge.RemoteModeBridge;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultPresenter;
import com.zendador.cloud.platform.strategy.core.framework.base.IDefaultView;
import com.zendador.cloud.platform.strategy.core.kit.base.view.LazyFragment;

/** Lazy fragment that, on display, runs the callback of the current remote mode. */
public abstract class BaseRemoteLazyFragment<P extends DefaultPresenter, DM extends DataModel>
        extends LazyFragment<P> implements IDefaultView<DM>, RemoteModeView {

    private final RemoteModeBridge remoteModeBridge = new RemoteModeBridge(this);

    public RemoteModeBridge getRemoteModeBridge() {
        return remoteModeBridge;
    }

    @Override
    protected void onDisplayLazy() {
        remoteModeBridge.onDisplay();
    }

    @Override
    public void onDestroy() {
        remoteModeBridge.destroy();
        super.onDestroy();
    }
}
