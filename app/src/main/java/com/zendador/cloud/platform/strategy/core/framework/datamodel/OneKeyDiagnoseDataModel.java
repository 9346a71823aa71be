package com.zendador.cloud.platform.strategy.core.framework.datamodel;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;

/** The one-key diagnosis (DTC read per assembly) of the vehicle diagnosis screen. */
public class OneKeyDiagnoseDataModel extends DataModel {
}
