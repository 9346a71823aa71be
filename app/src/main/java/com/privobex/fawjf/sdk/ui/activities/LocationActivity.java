/*
 * Home and location screen hosting LocationFragment, with a connectivity-change receiver
 * registered from onCreate until onDestroy. The four display-mode callbacks from
 * BaseRemoteActivity are left empty, so none of those modes changes this screen.
 */
package com.privobex.fawjf.sdk.ui.activities;

import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.bless.router.annotation.RouterName;
import com.zendador.cloud.platform.strategy.core.ui.base.remote.BaseRemoteActivity;
import com.privobex.fawjf.sdk.ui.activities.location.LocationFragment;
import com.privobex.fawjf.sdk.ui.activities.location.NetState;

@RouterName({"app$home", "LOCATION"})
public class LocationActivity extends BaseRemoteActivity {
    private LocationFragment fragment;
    private NetState locatiopnBroadcast;
    @Override
    protected Fragment onProvideFragment() {
        // Created on the first request and reused afterwards.
        if(fragment == null){
            fragment = new LocationFragment();
        }
        return fragment;
    }

    @Override
    public void onDisplayTechnicianLocal() {

    }

    @Override
    public void onDisplayTechnicianRemote() {

    }

    @Override
    public void onDisplayExpertPlayback() {

    }

    @Override
    public void onDisplayExpertRemote() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on each creation; onDestroy unregisters this same receiver, so the two calls
        // must stay paired.
        locatiopnBroadcast = new NetState();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(locatiopnBroadcast,filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(locatiopnBroadcast);
        super.onDestroy();
    }
}
