/*
 * Holds the DTC screen's state: the DTCs read, a clear-allowed flag, the style text used to pick a
 * DtcType, the selected DTC with its freeze frames and extra sets, and the knowledge beans for
 * parts, functions and fault phenomena. getSource and getDtcItems are two names for one field, so
 * both views always see the same list. The selection is stored twice, as an id and as an entity,
 * and this class does not keep the two in step.
 */
package com.zendador.cloud.platform.strategy.core.framework.datamodel;

import com.zendador.cloud.platform.sdk.carbox.protocol.config.DtcType;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.basic.BasicInfoEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dtc.DtcInfoEntity;
import com.zendador.cloud.platform.strategy.core.bean.DtcFaultPhenomenaBean;
import com.zendador.cloud.platform.strategy.core.bean.DtcFunctionBean;
import com.zendador.cloud.platform.strategy.core.bean.PartsAndFailureModeBean;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;

import java.util.ArrayList;
import java.util.List;

/** The DTCs read (source, also the DTC items a list shows), the selected one with its freeze frames, and DTC knowledge. */
public class DtcInfoDataModel extends DataModel {
    /**
     * Starts as an empty list so readers can iterate before the first read. Setting null through
     * either setter removes that.
     */
    private List<DtcInfoEntity> source = new ArrayList<>();
    private boolean isCanClear;
    /**
     * dtcStyle holds a DtcType type name as text, and getSelectedDtcType turns it back into the
     * enum.
     */
    private String dtcStyle;
    private String selectedItemId;
    private DtcInfoEntity selectedItem;
    private List<BasicInfoEntity> freezeFrames;
    private List<BasicInfoEntity> xsets;
    private List<PartsAndFailureModeBean> partsBean;
    private List<DtcFunctionBean> dtcFunctionBean;
    private List<DtcFaultPhenomenaBean> dtcFaultPhenomenaBean;

    public List<DtcInfoEntity> getSource() {
        return source;
    }

    public void setSource(List<DtcInfoEntity> source) {
        this.source = source;
    }

    public List<DtcInfoEntity> getDtcItems() {
        return source;
    }

    /**
     * Writes the same field as setSource, so the shown list and the read list are always replaced
     * together.
     */
    public void setDtcItems(List<DtcInfoEntity> dtcItems) {
        this.source = dtcItems;
    }

    public boolean isCanClear() {
        return isCanClear;
    }

    public void setIsCanClear(boolean isCanClear) {
        this.isCanClear = isCanClear;
    }

    public void setDtcStyle(String dtcStyle) {
        this.dtcStyle = dtcStyle;
    }

    /** The DTC type whose name is the dtc style, or null. */
    public DtcType getSelectedDtcType() {
        // Scans the types in declaration order, and the first type whose name equals dtcStyle
        // wins. A null or unknown dtcStyle matches nothing, because String.equals returns false
        // for null or for other text. In that case the method returns null, and callers must
        // handle it.
        for (DtcType type : DtcType.values()) {
            if (type.getTypeName().equals(dtcStyle)) {
                return type;
            }
        }
        return null;
    }

    public String getSelectedItemId() {
        return selectedItemId;
    }

    public void setSelectedItemId(String selectedItemId) {
        this.selectedItemId = selectedItemId;
    }

    public DtcInfoEntity getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(DtcInfoEntity selectedItem) {
        this.selectedItem = selectedItem;
    }

    public List<BasicInfoEntity> getFreezeFrames() {
        return freezeFrames;
    }

    public void setFreezeFrames(List<BasicInfoEntity> freezeFrames) {
        this.freezeFrames = freezeFrames;
    }

    public void setXsets(List<BasicInfoEntity> xsets) {
        this.xsets = xsets;
    }

    public List<PartsAndFailureModeBean> getPartsBean() {
        return partsBean;
    }

    public void setPartsBean(List<PartsAndFailureModeBean> partsBean) {
        this.partsBean = partsBean;
    }

    public List<DtcFunctionBean> getDtcFunctionBean() {
        return dtcFunctionBean;
    }

    public void setDtcFunctionBean(List<DtcFunctionBean> dtcFunctionBean) {
        this.dtcFunctionBean = dtcFunctionBean;
    }

    public List<DtcFaultPhenomenaBean> getDtcFaultPhenomenaBean() {
        return dtcFaultPhenomenaBean;
    }

    public void setDtcFaultPhenomenaBean(List<DtcFaultPhenomenaBean> dtcFaultPhenomenaBean) {
        this.dtcFaultPhenomenaBean = dtcFaultPhenomenaBean;
    }
}
