/*
 * Ties a title-bar fragment to a RemoteModeBridge built on the fragment itself. Each display calls
 * the bridge's onDisplay, and remote message listeners are added through the bridge. The bridge's
 * destroy runs both when the fragment is destroyed and when unregisterRemoteMessageListeners is
 * called. The fragment can also show a network delay figure in the title bar, read once off the
 * main thread.
 */
package com.zendador.cloud.platform.strategy.core.ui.base.remote;

import android.view.View;
import android.widget.TextView;

import com.bless.base.util.UiHandler;
import com.zendador.cloud.platform.sdk.msg.remote.bridge.MessageHandler;
import com.zendador.cloud.platform.strategy.core.bridge.RemoteModeBridge;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultPresenter;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultTitleBarFragment;
import com.zendador.cloud.platform.strategy.core.kit.tools.NetworkLatencyManager;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;

import io.reactivex.schedulers.Schedulers;

/** Title-bar fragment that, on display, runs the callback of the current remote mode. */
public abstract class BaseRemoteFragment<P extends DefaultPresenter, DM extends DataModel>
        extends DefaultTitleBarFragment<P, DM> implements RemoteModeView {

    /**
     * Created together with the fragment, so the bridge exists before any lifecycle callback uses
     * it.
     */
    private final RemoteModeBridge remoteModeBridge = new RemoteModeBridge(this);

    public RemoteModeBridge getRemoteModeBridge() {
        return remoteModeBridge;
    }

    protected void addRemoteMessageListener(MessageHandler.OnMessageListener listener) {
        remoteModeBridge.addRemoteMessageListener(listener);
    }

    /** Drops the remote message listeners added so far, as on a change of remote mode. */
    public void unregisterRemoteMessageListeners() {
        remoteModeBridge.destroy();
    }

    private View networkLatencyView;

    /** Shows the measured delay to the service as a title-bar action. */
    protected void showDefaultNetworkLatencyDelay() {
        // Only one delay action exists at a time; a second call while it is shown does nothing.
        if (networkLatencyView == null) {
            TextView view = (TextView) getTitleBar().addAction(new TitleBar.TextAction("-- ms") {
                @Override
                public void performAction(View view) {
                }
            });
            networkLatencyView = view;
            // The delay is read on an io thread and the text is posted back to the UI thread. It
            // is read once and not refreshed. A negative delay means no measurement and shows "--
            // ms"; a delay of 42 shows "42 ms".
            Schedulers.io().scheduleDirect(() -> {
                long delay = NetworkLatencyManager.getCurrentDelay();
                UiHandler.runOnUiThread(() -> view.setText(delay < 0 ? "-- ms" : delay + " ms"));
            });
        }
    }

    /**
     * Hides the action rather than removing it from the title bar, and forgets it, so a later
     * showDefaultNetworkLatencyDelay adds a new action.
     */
    public void dismissNetworkLatencyActionView() {
        if (networkLatencyView != null) {
            networkLatencyView.setVisibility(View.GONE);
            networkLatencyView = null;
        }
    }

    @Override
    protected void onDisplay() {
        remoteModeBridge.onDisplay();
    }

    @Override
    public void onDestroy() {
        // The bridge is released before the base class runs its own teardown.
        remoteModeBridge.destroy();
        super.onDestroy();
    }
}
