/*
 * Carries one DTC detail lookup between controller, model and view: the first three fields
 * describe the request, and dtcInfosEntity holds the server's answer.
 */
package com.privobex.fawjf.sdk.framework.datamodel;

import com.privobex.fawjf.sdk.domain.DtcInfosEntity;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;

/** A DTC detail lookup: the code, assembly type and ECU model asked for, and the server's detail. */
public class DtcInfosDataModel extends DataModel {
    private String dtc;
    private String type;
    private String ecuModel;
    /**
     * Set to null by DtcItemModelImpl when a lookup fails, so the view must accept a missing
     * detail.
     */
    private DtcInfosEntity dtcInfosEntity;

    public String getDtc() {
        return dtc;
    }

    public void setDtc(String dtc) {
        this.dtc = dtc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEcuModel() {
        return ecuModel;
    }

    public void setEcuModel(String ecuModel) {
        this.ecuModel = ecuModel;
    }

    public DtcInfosEntity getDtcInfosEntity() {
        return dtcInfosEntity;
    }

    public void setDtcInfosEntity(DtcInfosEntity dtcInfosEntity) {
        this.dtcInfosEntity = dtcInfosEntity;
    }
}
