package com.privobex.fawjf.ids.business.api.domain;

import java.util.List;

/** The server's check of the vehicle conditions of a policy: the overall result and each condition. */
public class ConditionBean {
    private Boolean result;
    private List<ConditionParamsBean> params;

    public boolean isPastResult() {
        return Boolean.TRUE.equals(result);
    }

    public List<ConditionParamsBean> getParams() {
        return params;
    }
}
