package com.zendador.cloud.platform.strategy.core.domain;

import com.bless.sqlite.db.annotation.Column;

import java.util.List;

/** A saved parameter template: its name, category, vehicle configuration and chosen parameter and curve ids. */
public class ParameterTemplateItemEntity {
    private long entityId;
    @Column("template_name_")
    public String templateName;
    @Column("category_")
    public Integer category;
    @Column("vehicle_config_")
    public String vehicleConfig;
    public List<String> paramIds;
    public List<String> curveIds;
}
