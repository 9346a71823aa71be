package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.strategy.core.framework.datamodel.ParameterTestDataModel;

/** The parameter-test monitor ("parameterTestController"). */
public interface RmiParameterTestController extends RmiCurveChartTestController<ParameterTestDataModel> {
}
