package com.zendador.cloud.platform.strategy.core.business.api.domain;

import com.bless.sqlite.db.annotation.Column;

/** A work order kept on the device for one technician. */
public class WorkOrderInfoEntity {

    /** The table's column names. */
    public interface Columns {
        String TECHNICIAN_USER_NAME = "technician_user_name_";
        String STATUS = "status_";
        String CODE = "code_";
    }

    private long entityId;
    @Column(Columns.TECHNICIAN_USER_NAME)
    private String technicianUserName;
    @Column(Columns.STATUS)
    private int status;
    @Column(Columns.CODE)
    private String code;
}
