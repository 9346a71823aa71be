/*
 * Holds one-key diagnosis state: a status code, total and progress counts, a reading flag, the
 * selected assembly style and the DTCs found. isNotInit is the only derived value, and it reads
 * status.
 */
package com.zendador.cloud.platform.strategy.core.framework.datamodel;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dtc.DtcInfoEntity;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;

import java.util.List;

/** The one-key diagnosis (DTC read per assembly) of the vehicle diagnosis screen. */
public class OneKeyDiagnoseDataModel extends DataModel {
    /** 0: the ECU channels still need their first preparation; 1: ready to read. */
    private Integer status;
    /**
     * total and progress are boxed and start null, so a caller must handle null before unboxing
     * them.
     */
    private Integer total;
    private Integer progress;
    private boolean reading;
    private Integer selectedAssemblyStyle;
    private List<DtcInfoEntity> dtcItems;

    public void setStatus(Integer status) {
        this.status = status;
    }

    public boolean isNotInit() {
        // The null check guards the unboxing. A null status gives false, 0 gives true and 1 gives
        // false, so a model that never got a status does not count as needing preparation.
        return status != null && status == 0;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public Integer getProgress() {
        return progress;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
    }

    public boolean isReading() {
        return reading;
    }

    public void setReading(boolean reading) {
        this.reading = reading;
    }

    public Integer getSelectedAssemblyStyle() {
        return selectedAssemblyStyle;
    }

    public void setSelectedAssemblyStyle(Integer selectedAssemblyStyle) {
        this.selectedAssemblyStyle = selectedAssemblyStyle;
    }

    public List<DtcInfoEntity> getDtcItems() {
        return dtcItems;
    }

    public void setDtcItems(List<DtcInfoEntity> dtcItems) {
        this.dtcItems = dtcItems;
    }
}
