/*
 * Builds the box connection screen's page map when init is called. A LinkedHashMap keeps insertion
 * order, so tabs appear in the order they are put; the only entry put is Wi-Fi, enabled, with a
 * page fragment. The map reaches the view only while one is attached; otherwise the call does
 * nothing.
 */
package com.zendador.cloud.platform.strategy.technician.framework.mvp.presenter;

import androidx.fragment.app.Fragment;

import com.zendador.cloud.platform.strategy.core.business.menu.MenuInfo;
import com.zendador.cloud.platform.strategy.core.config.CarBoxConnectType;
import com.zendador.cloud.platform.strategy.core.kit.base.presenter.BasePresenter;
import com.zendador.cloud.platform.strategy.technician.R;
import com.zendador.cloud.platform.strategy.technician.framework.mvp.function.IDefaultCarBoxConnectFunction;
import com.zendador.cloud.platform.strategy.technician.framework.mvp.view.DefaultCarBoxWifiConnectFragment;

import java.util.LinkedHashMap;
import java.util.Map;

/** Gives the box connection screen its pages: the connect types that have one (Wi-Fi). */
public class DefaultCarBoxConnectPresenterImpl extends BasePresenter<IDefaultCarBoxConnectFunction.View> implements IDefaultCarBoxConnectFunction.Presenter {

    @Override
    public void init() {
        Map<CarBoxConnectType, MenuInfo<Fragment>> configs = new LinkedHashMap<>();
        // A new fragment is created on each init, so a second call gives the view fresh page
        // instances.
        configs.put(CarBoxConnectType.WIFI, MenuInfo.<Fragment>newBuilder().withNameResId(R.string.carbox_connect_type_wifi)
                .withData(new DefaultCarBoxWifiConnectFragment()).withEnable(true).build());
        IDefaultCarBoxConnectFunction.View view = getView();
        if (view != null) {
            view.onShowConfigs(configs);
        }
    }
}
