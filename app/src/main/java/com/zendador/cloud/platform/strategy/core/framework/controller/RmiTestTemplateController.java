/*
 * Declares the parameter-template panel. Searching by keyword, listing parameters with or without
 * a work-condition option, and querying a work condition's ranges all report through an observable
 * of TestTemplateDataModel. The five selection and chart methods return nothing to the caller.
 */
package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.config.WorkConditionOption;
import com.zendador.cloud.platform.strategy.core.domain.model.ParameterItemModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.TestTemplateDataModel;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.work.condition.WorkConditionEntity;

/** The parameter-template controller ("testTemplateController"). */
public interface RmiTestTemplateController extends RmiController<TestTemplateDataModel> {
    DataModelObservable<TestTemplateDataModel> search(String keyword);

    DataModelObservable<TestTemplateDataModel> listParameters();

    DataModelObservable<TestTemplateDataModel> listParameters(WorkConditionOption workConditionOption);

    DataModelObservable<TestTemplateDataModel> queryWorkConditionRange(WorkConditionEntity selectWorkCondition);

    /**
     * Parameter and curve selection are keyed by a boxed Integer type id and take a boxed Boolean
     * selected flag, so either argument may be null.
     */
    void selectParameter(Integer paramTypeId, Boolean selected);

    void selectCurve(Integer curveTypeId, Boolean selected);

    void selectAll(Boolean selected);

    /**
     * Picks a template entry by three strings: a key, a rule key and a value.
     */
    void selectTemplate(String key, String ruleKey, String value);

    /**
     * Takes a whole ParameterItemModel rather than an id.
     */
    void showToChart(ParameterItemModel model);
}
