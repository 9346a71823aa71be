/*
 * Holds one ECU's annual-survey results; the collections start empty and have no setters, so
 * callers fill them through the references the getters return.
 */
package com.zendador.cloud.platform.strategy.core.bean;

import com.zendador.cloud.platform.sdk.carbox.protocol.config.DtcType;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.basic.BasicInfoEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dtc.DtcInfoEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ini.IniInfoEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One ECU's annual-survey check: when, its DTCs by type, its readiness entries and its basic info. */
public class AnnualSurveyEcuItemCheckResult {
    /**
     * Stays 0 until setCreateTime is called.
     */
    private long createTime;
    /**
     * LinkedHashMap keeps the DTC types in the order they were first put, so iterating gives that
     * order.
     */
    private Map<DtcType, List<DtcInfoEntity>> dtcInfoMap = new LinkedHashMap<>();
    private List<IniInfoEntity> readyStateList = new ArrayList<>();
    private List<BasicInfoEntity> basicInfo = new ArrayList<>();

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Returns the map itself rather than a copy, so changes made by callers are kept in this
     * result.
     */
    public Map<DtcType, List<DtcInfoEntity>> getDtcInfoMap() {
        return dtcInfoMap;
    }

    public List<IniInfoEntity> getReadyStateList() {
        return readyStateList;
    }

    public List<BasicInfoEntity> getBasicInfo() {
        return basicInfo;
    }
}
