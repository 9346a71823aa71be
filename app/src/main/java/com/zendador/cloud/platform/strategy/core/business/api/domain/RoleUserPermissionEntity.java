package com.zendador.cloud.platform.strategy.core.business.api.domain;

import com.bless.sqlite.db.annotation.Column;

/** One permission row of a user: which ECU series/model and module, raw-data read level and checker role. */
public class RoleUserPermissionEntity {

    /** The table's column names. */
    public interface Columns {
        String USER_NAME = "username_";
        String READ = "read_";
        String IS_CHECKER = "is_checker_";
        String ECU_SERIES = "ecu_series_";
        String ECU_MODEL = "ecu_model_";
        String MODULE = "module_";
    }

    private long entityId;
    @Column(Columns.USER_NAME)
    private String userName;
    @Column(Columns.READ)
    private int read;
    @Column(Columns.IS_CHECKER)
    private int isChecker;
    @Column(Columns.ECU_SERIES)
    private String ecuSeries;
    @Column(Columns.ECU_MODEL)
    private String ecuModel;
    @Column(Columns.MODULE)
    private String module;

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
