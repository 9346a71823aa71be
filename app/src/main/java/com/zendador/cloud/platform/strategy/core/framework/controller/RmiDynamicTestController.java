package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.strategy.core.framework.datamodel.DefaultTestDataModel;

/** The dynamic-test monitor ("dynamicTestController"). */
public interface RmiDynamicTestController extends RmiCurveChartTestController<DefaultTestDataModel> {
}
