package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.strategy.core.framework.datamodel.TaskInfoDataModel;

/** The task-finish controller ("taskFinishController"). */
public interface RmiTaskFinishController extends RmiController<TaskInfoDataModel> {
}
