/*
 * Base model for monitored tests, holding a recording flag and the selected tab; DpfDataModel and
 * ParameterTestDataModel extend it.
 */
package com.zendador.cloud.platform.strategy.core.framework.datamodel;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;

/** A monitored test: whether it is recording and the selected tab. */
public class DefaultTestDataModel extends DataModel {
    private boolean recording;
    /**
     * selectedTab is boxed, so null means no tab has been set, which is distinct from tab 0.
     */
    private Integer selectedTab;

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public Integer getSelectedTab() {
        return selectedTab;
    }

    public void setSelectedTab(Integer selectedTab) {
        this.selectedTab = selectedTab;
    }
}
