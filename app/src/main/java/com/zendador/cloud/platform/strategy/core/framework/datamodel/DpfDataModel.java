/*
 * Holds DPF regeneration test state in public fields that callers read and write directly. It adds
 * to the recording flag and selected tab inherited from DefaultTestDataModel.
 */
package com.zendador.cloud.platform.strategy.core.framework.datamodel;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dtc.DtcInfoEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dynamic.DynamicInfoEntity;
import com.zendador.cloud.platform.strategy.core.domain.DpfConditionEntity;
import com.zendador.cloud.platform.strategy.core.domain.model.ParameterItemModel;

import java.util.ArrayList;
import java.util.List;

/** DPF regeneration: the test info, its parameters and the chosen ones, DTCs, conditions and progress text. */
public class DpfDataModel extends DefaultTestDataModel {
    public DynamicInfoEntity dpfDynamicInfoEntity;
    public List<ParameterItemModel> parameterItemModelList = new ArrayList<>();
    public List<ParameterItemModel> selectedParamItems = new ArrayList<>();
    /**
     * dtcItems is the one list here that starts null while the others start empty, so it alone
     * needs a null check before use.
     */
    public List<DtcInfoEntity> dtcItems;
    public List<DpfConditionEntity> dpfConditionList = new ArrayList<>();
    public String dpfCondition;
    public boolean isDpfConditionOK;
    public String dpfMsg;
}
