/*
 * Holds the parameter template panel's state. This covers the full parameter list, the listed and
 * chosen subsets, the fields of the last selection change, the template name with parameter and
 * curve ids, and the work condition option, list, selection and ranges. All fields are plain with
 * accessors, except that setWorkConditionRangeList copies its input. The three parameter lists
 * start empty and every other field starts null.
 */
package com.zendador.cloud.platform.strategy.core.framework.datamodel;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.config.WorkConditionOption;
import com.zendador.cloud.platform.strategy.core.domain.model.ParameterItemModel;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.work.condition.WorkConditionEntity;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.work.condition.WorkConditionRangeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The parameter template panel: all parameters, the listed and the chosen ones, the last
 * selection message (sid, selected, template name and ids) and the work conditions.
 */
public class TestTemplateDataModel extends DataModel {
    /**
     * The three lists are set independently, and nothing here keeps parameterItems or
     * selectedParamItems a subset of allParameters.
     */
    private List<ParameterItemModel> allParameters = new ArrayList<>();
    private List<ParameterItemModel> parameterItems = new ArrayList<>();
    private List<ParameterItemModel> selectedParamItems = new ArrayList<>();
    /**
     * sid and selected are boxed, so null means no selection change has been recorded, as opposed
     * to sid 0 or false.
     */
    private Integer sid;
    private Boolean selected;
    private String templateName;
    private List<String> parameterIds;
    /**
     * parameterIds and curveIds are separate lists, and no link is kept between them.
     */
    private List<String> curveIds;
    private WorkConditionOption workConditionOption;
    private List<WorkConditionEntity> workConditionList;
    /**
     * selectWorkCondition is a separate reference, and nothing checks that it is in
     * workConditionList.
     */
    private WorkConditionEntity selectWorkCondition;
    private List<WorkConditionRangeEntity> workConditionRangeList;

    public List<ParameterItemModel> getAllParameters() {
        return allParameters;
    }

    public void setAllParameters(List<ParameterItemModel> allParameters) {
        this.allParameters = allParameters;
    }

    public List<ParameterItemModel> getParameterItems() {
        return parameterItems;
    }

    public void setParameterItems(List<ParameterItemModel> parameterItems) {
        this.parameterItems = parameterItems;
    }

    public List<ParameterItemModel> getSelectedParamItems() {
        return selectedParamItems;
    }

    public void setSelectedParamItems(List<ParameterItemModel> selectedParamItems) {
        this.selectedParamItems = selectedParamItems;
    }

    public Integer getSid() {
        return sid;
    }

    public void setSid(Integer sid) {
        this.sid = sid;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public List<String> getParameterIds() {
        return parameterIds;
    }

    public void setParameterIds(List<String> parameterIds) {
        this.parameterIds = parameterIds;
    }

    public List<String> getCurveIds() {
        return curveIds;
    }

    public void setCurveIds(List<String> curveIds) {
        this.curveIds = curveIds;
    }

    public WorkConditionOption getWorkConditionOption() {
        return workConditionOption;
    }

    public void setWorkConditionOption(WorkConditionOption workConditionOption) {
        this.workConditionOption = workConditionOption;
    }

    public List<WorkConditionEntity> getWorkConditionList() {
        return workConditionList;
    }

    public void setWorkConditionList(List<WorkConditionEntity> workConditionList) {
        this.workConditionList = workConditionList;
    }

    public WorkConditionEntity getSelectWorkCondition() {
        return selectWorkCondition;
    }

    public void setSelectWorkCondition(WorkConditionEntity selectWorkCondition) {
        this.selectWorkCondition = selectWorkCondition;
    }

    /**
     * Returns the stored copy itself, so callers can change it in place.
     */
    public List<WorkConditionRangeEntity> getWorkConditionRangeList() {
        return workConditionRangeList;
    }

    public void setWorkConditionRangeList(List<? extends WorkConditionRangeEntity> workConditionRangeList) {
        // The copy lets a list of a WorkConditionRangeEntity subtype be stored as
        // List<WorkConditionRangeEntity>, and later changes to the caller's list do not reach it.
        // The entries themselves are shared. A null input stays null rather than becoming an empty
        // list.
        this.workConditionRangeList = workConditionRangeList == null ? null : new ArrayList<>(workConditionRangeList);
    }
}
