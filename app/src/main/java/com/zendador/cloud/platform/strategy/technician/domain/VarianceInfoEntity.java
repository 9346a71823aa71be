package com.zendador.cloud.platform.strategy.technician.domain;

import com.bless.sqlite.db.annotation.Column;

/** A cached variance entry read from the protocol database: its name and value. */
public class VarianceInfoEntity {

    private long entityId;
    @Column("name_")
    private String name;
    @Column("value_")
    private String value;
}
