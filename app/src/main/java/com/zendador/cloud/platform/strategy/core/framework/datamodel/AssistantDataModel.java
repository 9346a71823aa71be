/*
 * Holds two remote-assistance values as plain fields: the VIN passed along as an extra and a flag
 * for the detection bottom banner.
 */
package com.zendador.cloud.platform.strategy.core.framework.datamodel;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;

/** Remote-assistance state: the VIN sent along and whether the detection banner shows. */
public class AssistantDataModel extends DataModel {
    private String extraVIN;
    /**
     * The banner flag reads false until it is set.
     */
    private boolean showDetectionBottomBanner;

    public String getExtraVIN() {
        return extraVIN;
    }

    public void setExtraVIN(String extraVIN) {
        this.extraVIN = extraVIN;
    }

    public boolean isShowDetectionBottomBanner() {
        return showDetectionBottomBanner;
    }

    public void setShowDetectionBottomBanner(boolean showDetectionBottomBanner) {
        this.showDetectionBottomBanner = showDetectionBottomBanner;
    }
}
