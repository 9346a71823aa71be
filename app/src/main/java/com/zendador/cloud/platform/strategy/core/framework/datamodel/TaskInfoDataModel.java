package com.zendador.cloud.platform.strategy.core.framework.datamodel;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;

/** The outcome of a task operation (cancel). */
public class TaskInfoDataModel extends DataModel {
}
