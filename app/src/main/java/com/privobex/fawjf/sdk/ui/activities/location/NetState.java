package com.privobex.fawjf.sdk.ui.activities.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zendador.cloud.platform.strategy.core.kit.tools.NetworkUtils;

import io.reactivex.schedulers.Schedulers;

/** On a connectivity change with the network up, uploads the location cached while offline and drops it once the server took it. */
public class NetState extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        UploadLocationBean cached = NewSpUtils.get(context, "location", UploadLocationBean.class);
        if (cached == null || !NetworkUtils.isNetworkConnected(context)) {
            return;
        }
        LocationActionImpl.get().uploadLocation(cached).subscribeOn(Schedulers.io()).subscribe(result -> {
            if (result.isSuccessful()) {
                NewSpUtils.remove(context, "location");
            }
        }, Throwable::printStackTrace);
    }
}
