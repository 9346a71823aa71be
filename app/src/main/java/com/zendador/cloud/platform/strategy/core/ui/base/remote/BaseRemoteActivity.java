package com.zendador.cloud.platform.strategy.core.ui.base.remote;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zendador.cloud.platform.sdk.msg.remote.bridge.MessageHandler;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.bridge.RemoteModeBridge;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultPresenter;
import com.zendador.cloud.platform.strategy.core.framework.base.IDefaultView;
import com.zendador.cloud.platform.strategy.core.kit.base.view.BaseActivity;

/** Activity holding one fragment (onProvideFragment) that, once created, runs the callback of the current remote mode. */
public abstract class BaseRemoteActivity<P extends DefaultPresenter, DM extends DataModel>
        extends BaseActivity<P> implements IDefaultView<DM>, RemoteModeView {

    private final RemoteModeBridge remoteModeBridge = new RemoteModeBridge(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initCreate(savedInstanceState);
        remoteModeBridge.onDisplay();
    }

    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base_remote);
        if (savedInstanceState == null) {
            Fragment fragment = onProvideFragment();
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
            }
        }
    }

    protected abstract Fragment onProvideFragment();

    public RemoteModeBridge getRemoteModeBridge() {
        return remoteModeBridge;
    }

    protected void addRemoteMessageListener(MessageHandler.OnMessageListener listener) {
        remoteModeBridge.addRemoteMessageListener(listener);
    }

    /** Back in remote assistance goes to onRemoteBackMenu. */
    @Override
    public void onBackPressed() {
        if (remoteModeBridge.isRemoteMode()) {
            onRemoteBackMenu();
        } else {
            super.onBackPressed();
        }
    }

    protected void onRemoteBackMenu() {
        onExitRemote();
    }

    /** Leaves the screen for good, whatever finish is made to do. */
    protected void onExitRemote() {
        animinFinish();
    }

    /** The remote status (session ended or interrupted) is no longer shown; screens drop what goes with it. */
    protected void dismissRemoteStatusView() {
    }

    @Override
    protected void onDestroy() {
        remoteModeBridge.destroy();
        super.onDestroy();
    }
}
