package com.zendador.cloud.platform.strategy.core.kit.base.view;

import com.zendador.cloud.platform.strategy.core.kit.base.UiHelper;

/** A view that offers its UiHelper. */
public interface IBaseView {
    UiHelper getUiHelper();
}
