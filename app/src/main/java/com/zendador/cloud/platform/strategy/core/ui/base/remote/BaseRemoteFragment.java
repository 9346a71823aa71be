package com.zendador.cloud.platform.strategy.core.ui.base.remote;

import com.zendador.cloud.platform.sdk.msg.remote.bridge.MessageHandler;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultPresenter;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultTitleBarFragment;

/** Title-bar fragment that, on display, runs the callback of the current remote mode. */
public abstract class BaseRemoteFragment<P extends DefaultPresenter, DM extends DataModel>
        extends DefaultTitleBarFragment<P, DM> implements RemoteModeView {

    private final RemoteModeBridge remoteModeBridge = new RemoteModeBridge(this);

    public RemoteModeBridge getRemoteModeBridge() {
        return remoteModeBridge;
    }

    protected void addRemoteMessageListener(MessageHandler.OnMessageListener listener) {
        remoteModeBridge.addRemoteMessageListener(listener);
    }

    @Override
    protected void onDisplay() {
        remoteModeBridge.onDisplay();
    }

    @Override
    public void onDestroy() {
        remoteModeBridge.destroy();
        super.onDestroy();
    }
}
