package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.strategy.core.framework.datamodel.AssistantDataModel;

/** The remote-assistance controller ("assistantController"). */
public interface RmiAssistantController extends RmiController<AssistantDataModel> {
}
