package com.privobex.fawjf.ids.bean;

import com.privobex.fawjf.ids.business.api.domain.ConditionParamsBean;

import java.util.List;

/** The vehicle states a rewrite asks to be confirmed, under the server's condition policy. */
public class WorkingConditionEntity {
    private String policyId;
    private List<ConditionParamsBean> conditionParams;

    public String getPolicyId() {
        return policyId;
    }

    public List<ConditionParamsBean> getConditionParams() {
        return conditionParams;
    }
}
