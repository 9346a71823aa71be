package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.TaskInfoDataModel;

/** The task-cancel controller ("taskCancelController"): cancels the running remote task, giving a reason. */
public interface RmiTaskCancelController extends RmiController<TaskInfoDataModel> {
    DataModelObservable<TaskInfoDataModel> cancel(String reason);
}
