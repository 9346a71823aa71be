package com.zendador.cloud.platform.strategy.core.ui.activities.detection.vehicle;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultPresenter;
import com.zendador.cloud.platform.strategy.core.ui.base.BaseDetectionActivity;

/** Hosts the vehicle's detection menu page a subclass provides, with the remote entry in its bottom bar. */
public abstract class DefaultVehicleDiagnosisPageMenuActivity extends BaseDetectionActivity<DefaultPresenter.Default, DataModel> {

    @Override
    protected boolean isShowRemoteButton() {
        return true;
    }
}
