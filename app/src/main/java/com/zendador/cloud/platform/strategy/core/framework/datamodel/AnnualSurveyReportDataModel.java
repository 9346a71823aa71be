/*
 * Carries the results of an annual-survey ECU check as lists plus the VIN, with no logic of its
 * own. Every list starts empty rather than null, so a report with no findings can be iterated at
 * once. The setters replace the list reference, so passing null removes that guarantee.
 */
package com.zendador.cloud.platform.strategy.core.framework.datamodel;

import com.zendador.cloud.platform.strategy.core.bean.AnnualSurveyEcuItemCheckResult;
import com.zendador.cloud.platform.strategy.core.bean.DtcSummary;
import com.zendador.cloud.platform.strategy.core.bean.ReadyStateItem;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;

import java.util.ArrayList;
import java.util.List;

/** The annual-survey ECU check report: DTCs, unfinished readiness items per ECU, each ECU's check result, and the VIN. */
public class AnnualSurveyReportDataModel extends DataModel {
    private List<DtcSummary> dtcList = new ArrayList<>();
    /**
     * A list of lists with one inner list per ECU. This class does not tie the outer index to the
     * order of itemCheckResultList.
     */
    private List<List<ReadyStateItem>> readyStateItemList = new ArrayList<>();
    private List<AnnualSurveyEcuItemCheckResult> itemCheckResultList = new ArrayList<>();
    private String vin;

    public List<DtcSummary> getDtcList() {
        return dtcList;
    }

    public void setDtcList(List<DtcSummary> dtcList) {
        this.dtcList = dtcList;
    }

    public List<List<ReadyStateItem>> getReadyStateItemList() {
        return readyStateItemList;
    }

    public void setReadyStateItemList(List<List<ReadyStateItem>> readyStateItemList) {
        this.readyStateItemList = readyStateItemList;
    }

    public List<AnnualSurveyEcuItemCheckResult> getItemCheckResultList() {
        return itemCheckResultList;
    }

    public void setItemCheckResultList(List<AnnualSurveyEcuItemCheckResult> itemCheckResultList) {
        this.itemCheckResultList = itemCheckResultList;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }
}
