package com.zendador.cloud.platform.strategy.core.domain.model;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ContentEntity;
import com.zendador.cloud.platform.strategy.core.domain.ParameterEntity;

import java.util.List;

/** A parameter of the ECU as the parameter lists show it: its sid, name, unit, title, description and labelled values. */
public class ParameterItemModel {
    public int sid;
    public String name;
    public String unit;
    public List<ContentEntity> content;
    private String title;
    private ParameterEntity parameterModel;

    /** Whether its raw values stand for labelled states. */
    public boolean isMultipleStyle() {
        return content != null && !content.isEmpty();
    }

    /** The title, else the name. */
    public String getTitle() {
        return title != null ? title : name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ParameterEntity getParameterModel() {
        return parameterModel;
    }

    /** The item stands for the described parameter: its sid and name. */
    public void setParameterModel(ParameterEntity parameterModel) {
        this.parameterModel = parameterModel;
        if (parameterModel != null && parameterModel.getParameterInfo() != null) {
            sid = parameterModel.getParameterInfo().sid;
            name = parameterModel.getParameterInfo().getName();
        }
    }
}
