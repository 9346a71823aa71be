/*
 * Hosts the remote call fragment under the router name remote$calling and closes on either of two
 * bus events: the call's finish event or the remote activity finish event. Back presses do not
 * close the screen; they post a prepare-return event, and the screen stays open until a finish
 * event arrives. Both handlers registered in onCreate are removed in onDestroy, before the base
 * teardown runs.
 */
package com.zendador.cloud.platform.strategy.core.framework.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.bless.router.annotation.RouterName;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultFragmentActivity;
import com.zendador.cloud.platform.strategy.core.framework.event.RemoteActivityFinishEvent;
import com.zendador.cloud.platform.strategy.core.framework.event.RemoteCallEvent;
import com.zendador.cloud.platform.strategy.core.framework.mvp.view.DefaultRemoteCallFragment;

/** The remote call screen; it closes when the call or the remote session ends, and back asks the call first. */
@RouterName("remote$calling")
public class DefaultRemoteCallActivity extends DefaultFragmentActivity {

    @Override
    protected Fragment onProvideFragment() {
        return new DefaultRemoteCallFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RemoteCallEvent.finish().register(this, v -> finish());
        RemoteActivityFinishEvent.getInstance().register(this, v -> finish());
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the system back action never finishes this activity by itself;
        // only the finish handlers registered in onCreate close it.
        RemoteCallEvent.prepareReturn().post();
    }

    @Override
    protected void onDestroy() {
        RemoteCallEvent.finish().unregister(this);
        RemoteActivityFinishEvent.getInstance().unregister(this);
        super.onDestroy();
    }
}
