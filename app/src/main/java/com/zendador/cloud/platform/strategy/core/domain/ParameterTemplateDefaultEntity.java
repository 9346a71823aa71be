/*
 * Links one parameter template, both by its name and as a full item, to a category and to either
 * an ECU (series, model) or a vehicle (series, model, configuration). Most fields have only
 * setters, and none carries a column annotation.
 */
package com.zendador.cloud.platform.strategy.core.domain;

/** The default parameter template of one ECU or vehicle configuration and category. */
public class ParameterTemplateDefaultEntity {
    private long entityId;
    /**
     * Boxed, so an unset category stays null instead of defaulting to 0.
     */
    private Integer category;
    private String vehicleSeries;
    private String vehicleModel;
    private String vehicleConfig;
    private String ecuSeries;
    private String ecuModel;
    private String templateName;
    /**
     * The template object itself, kept beside templateName; nothing here keeps the two in step.
     */
    private ParameterTemplateItemEntity templateItem;

    public long getEntityId() {
        return entityId;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public void setVehicleSeries(String vehicleSeries) {
        this.vehicleSeries = vehicleSeries;
    }

    public void setVehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    public void setVehicleConfig(String vehicleConfig) {
        this.vehicleConfig = vehicleConfig;
    }

    public void setEcuSeries(String ecuSeries) {
        this.ecuSeries = ecuSeries;
    }

    public void setEcuModel(String ecuModel) {
        this.ecuModel = ecuModel;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public ParameterTemplateItemEntity getTemplateItem() {
        return templateItem;
    }

    public void setTemplateItem(ParameterTemplateItemEntity templateItem) {
        this.templateItem = templateItem;
    }
}
