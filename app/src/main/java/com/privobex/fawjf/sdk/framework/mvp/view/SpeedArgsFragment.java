package com.privobex.fawjf.sdk.framework.mvp.view;

import com.privobex.fawjf.sdk.framework.mvp.presenter.SpeedArgsPresenterImpl;
import com.zendador.cloud.platform.strategy.core.framework.mvp.view.DefaultIniInfoFragment;
import com.zendador.nucleus.factory.RequiresPresenter;

/** The INI screen showing the speed args only. */
@RequiresPresenter(SpeedArgsPresenterImpl.class)
public class SpeedArgsFragment extends DefaultIniInfoFragment {
}
