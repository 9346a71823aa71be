/*
 * Reuses the curve chart test presenter unchanged except for the controller it binds, which here
 * is the parameter test controller.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.presenter;

import com.zendador.cloud.platform.strategy.core.framework.datamodel.ParameterTestDataModel;

/** The curve chart of the parameter test ("parameterTestController"). */
public class DefaultParameterTestCurveChartPresenterImpl extends DefaultCurveChartTestPresenterImpl<ParameterTestDataModel> {
    @Override
    protected String getCurveChartTestControllerName() {
        return "parameterTestController";
    }
}
