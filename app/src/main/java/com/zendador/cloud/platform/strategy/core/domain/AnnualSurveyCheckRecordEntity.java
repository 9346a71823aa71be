/*
 * A persisted row that holds a user name for an annual-survey check; the name maps to the column
 * suser_name_, and entityId identifies the row.
 */
package com.zendador.cloud.platform.strategy.core.domain;

import com.bless.sqlite.db.annotation.Column;

/** An annual-survey check record of one user. */
public class AnnualSurveyCheckRecordEntity {
    private long entityId;
    @Column("suser_name_")
    private String suserName;

    public long getEntityId() {
        return entityId;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public String getSuserName() {
        return suserName;
    }

    public void setSuserName(String suserName) {
        this.suserName = suserName;
    }
}
