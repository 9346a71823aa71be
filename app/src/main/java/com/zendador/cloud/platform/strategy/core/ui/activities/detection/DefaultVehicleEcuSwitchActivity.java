package com.zendador.cloud.platform.strategy.core.ui.activities.detection;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultPresenter;
import com.zendador.cloud.platform.strategy.core.ui.base.remote.BaseRemoteActivity;

/** Hosts the ECU switch (connect) screen a subclass provides. */
public abstract class DefaultVehicleEcuSwitchActivity extends BaseRemoteActivity<DefaultPresenter.Default, DataModel> {
}
