package com.privobex.fawjf.sdk.framework.mvp.view;

import com.zendador.cloud.platform.strategy.core.framework.mvp.view.DefaultSimpleDetectionPageMenuFragment;
import com.zendador.nucleus.factory.RequiresPresenter;
import com.privobex.fawjf.sdk.framework.mvp.presenter.VehicleDetectionMenuPagePresenterImpl;

/** The vehicle's detection menu page: menu items go through the SDK's presenter (rewrite gate, OBD info). */
@RequiresPresenter(VehicleDetectionMenuPagePresenterImpl.class)
public class VehicleDetectionPageMenuFragment extends DefaultSimpleDetectionPageMenuFragment<VehicleDetectionMenuPagePresenterImpl> {
}
